/*
 * Returns the reflected Kotlin type for ByteArray on every invocation.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SessionDecryptMessageType : Function0<KType> {
  override fun invoke() = typeOf<ByteArray>()
}
