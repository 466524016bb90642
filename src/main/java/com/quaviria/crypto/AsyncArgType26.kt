/*
 * Supplies the Kotlin reflection type of Long from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType26 : () -> KType {
    private fun readResolve(): Any = AsyncArgType26
    override fun invoke() = typeOf<Long>()
}
