/*
 * Supplies the Kotlin reflection type of String from a serializable singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType23 : () -> KType {
    private fun readResolve(): Any = AsyncArgType23
    override fun invoke() = typeOf<String>()
}
