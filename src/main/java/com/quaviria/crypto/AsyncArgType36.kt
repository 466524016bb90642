/*
 * Returns the KType for Long; readResolve keeps deserialization yielding this same singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType36 : () -> KType {
    private fun readResolve(): Any = AsyncArgType36
    override fun invoke() = typeOf<Long>()
}
