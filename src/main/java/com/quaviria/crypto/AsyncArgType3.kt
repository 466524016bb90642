/*
 * Returns the KType for Int; readResolve keeps deserialization yielding this same singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType3 : () -> KType {
    private fun readResolve(): Any = AsyncArgType3
    override fun invoke() = typeOf<Int>()
}
