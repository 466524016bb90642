/*
 * Supplies the ByteArray KType from typeOf whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupJoinWelcomeType : () -> KType {
  override fun invoke(): KType = typeOf<ByteArray>()
}
