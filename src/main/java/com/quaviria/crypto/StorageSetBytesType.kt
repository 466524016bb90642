/*
 * Returns the reflected KType for ByteArray each time this object is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object StorageSetBytesType : () -> KType {
  override fun invoke(): KType = typeOf<ByteArray>()
}
