/*
 * Returns the full Kotlin KType of Int, built by typeOf on every call.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object Argon2idIterationsType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Int>()
  }
}
