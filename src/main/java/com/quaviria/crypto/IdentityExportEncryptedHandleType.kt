/*
 * Returns the full Kotlin KType of Long, built by typeOf on each invoke.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IdentityExportEncryptedHandleType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Long>()
  }
}
