/*
 * Returns the full Kotlin KType of Long, built by typeOf on every call.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object DestroyIdentityHandleType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Long>()
  }
}
