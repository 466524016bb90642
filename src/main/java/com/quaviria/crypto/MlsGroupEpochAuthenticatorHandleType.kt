/*
 * Returns the reflected Kotlin type for Long on every invocation.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object MlsGroupEpochAuthenticatorHandleType : Function0<KType> {
  override fun invoke() = typeOf<Long>()
}
