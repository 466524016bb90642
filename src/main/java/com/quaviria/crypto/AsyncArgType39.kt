/*
 * Returns the KType for String; readResolve keeps deserialization yielding this same singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType39 : () -> KType {
    private fun readResolve(): Any = AsyncArgType39
    override fun invoke() = typeOf<String>()
}
