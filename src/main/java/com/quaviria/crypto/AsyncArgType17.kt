/*
 * Returns the KType for non-null ByteArray; readResolve keeps deserialization yielding this same
 * singleton.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType17 : () -> KType {
    private fun readResolve(): Any = AsyncArgType17
    override fun invoke() = typeOf<ByteArray>()
}
