/*
 * Returns the full Kotlin KType of ByteArray, built by typeOf on each invoke.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IdentityImportEncryptedBlobType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<ByteArray>()
  }
}
