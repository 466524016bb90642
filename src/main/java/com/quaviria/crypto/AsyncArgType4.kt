/*
 * Supplies the Kotlin reflection type of Int from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType4 : () -> KType {
    private fun readResolve(): Any = AsyncArgType4
    override fun invoke() = typeOf<Int>()
}
