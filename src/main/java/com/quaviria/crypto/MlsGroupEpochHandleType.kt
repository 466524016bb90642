/*
 * Returns the reflected Kotlin type for Long whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupEpochHandleType : Function0<KType> {
  override fun invoke() = typeOf<Long>()
}
