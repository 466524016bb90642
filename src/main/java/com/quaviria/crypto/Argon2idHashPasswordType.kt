/*
 * Supplies the Kotlin reflection type of ByteArray from a singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object Argon2idHashPasswordType : () -> KType {
    override fun invoke() = typeOf<ByteArray>()
}
