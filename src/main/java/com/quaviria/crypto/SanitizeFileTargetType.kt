/*
 * Returns the reflected KType for String each time this object is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object SanitizeFileTargetType : () -> KType {
  override fun invoke(): KType = typeOf<String>()
}
