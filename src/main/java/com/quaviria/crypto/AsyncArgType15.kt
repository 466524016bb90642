/*
 * Supplies the Kotlin reflection type of Int from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType15 : () -> KType {
    private fun readResolve(): Any = AsyncArgType15
    override fun invoke() = typeOf<Int>()
}
