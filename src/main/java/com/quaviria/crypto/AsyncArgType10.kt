/*
 * Returns the KType for Int; readResolve keeps deserialization yielding this same singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType10 : () -> KType {
    private fun readResolve(): Any = AsyncArgType10
    override fun invoke() = typeOf<Int>()
}
