/*
 * Supplies the Kotlin reflection type of Int from a singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object Argon2idDeriveMemoryType : () -> KType {
    override fun invoke() = typeOf<Int>()
}
