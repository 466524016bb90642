/*
 * Returns the reflected KType for Long each time this object is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object StorageCompactKeyType : () -> KType {
  override fun invoke(): KType = typeOf<Long>()
}
