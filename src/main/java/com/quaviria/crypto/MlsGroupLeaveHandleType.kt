/*
 * Returns the reflected KType for Long, built by typeOf each call.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupLeaveHandleType : () -> KType {
  override fun invoke(): KType = typeOf<Long>()
}
