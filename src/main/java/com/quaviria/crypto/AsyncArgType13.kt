/*
 * Supplies the Kotlin reflection type of Int from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType13 : () -> KType {
    private fun readResolve(): Any = AsyncArgType13
    override fun invoke() = typeOf<Int>()
}
