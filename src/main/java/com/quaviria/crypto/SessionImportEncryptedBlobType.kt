/*
 * Yields the reflected KType of ByteArray from typeOf whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SessionImportEncryptedBlobType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<ByteArray>()
  }
}
