/*
 * Returns the reflected KType for Int, built by typeOf each call.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupRemoveLeafType : () -> KType {
  override fun invoke(): KType = typeOf<Int>()
}
