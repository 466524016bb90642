/*
 * Supplies the Kotlin reflection type of Long from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType38 : () -> KType {
    private fun readResolve(): Any = AsyncArgType38
    override fun invoke() = typeOf<Long>()
}
