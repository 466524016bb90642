/*
 * Supplies the Long KType from typeOf whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupEncryptHandleType : () -> KType {
  override fun invoke(): KType = typeOf<Long>()
}
