/*
 * Returns the reflected KType for ByteArray, built by typeOf each call.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupProcessMessageType : () -> KType {
  override fun invoke(): KType = typeOf<ByteArray>()
}
