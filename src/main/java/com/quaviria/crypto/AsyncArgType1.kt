/*
 * Supplies the Kotlin reflection type of ByteArray from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType1 : () -> KType {
    private fun readResolve(): Any = AsyncArgType1
    override fun invoke() = typeOf<ByteArray>()
}
