/*
 * Returns the KType for Int.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object Argon2idParallelismType : () -> KType {
    override fun invoke() = typeOf<Int>()
}
