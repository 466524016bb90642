/*
 * Returns the KType for Int.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object Argon2idHashIterationsType : () -> KType {
    override fun invoke() = typeOf<Int>()
}
