/*
 * Yields the reflected KType of Long from typeOf whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object IdentityExportEncryptedKeyType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Long>()
  }
}
