/*
 * Supplies the Kotlin reflection type of non-null ByteArray from a serializable singleton function
 * object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType12 : () -> KType {
    private fun readResolve(): Any = AsyncArgType12
    override fun invoke() = typeOf<ByteArray>()
}
