/*
 * Returns the KType for Int; readResolve keeps deserialization yielding this same singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AsyncArgType28 : () -> KType {
    private fun readResolve(): Any = AsyncArgType28
    override fun invoke() = typeOf<Int>()
}
