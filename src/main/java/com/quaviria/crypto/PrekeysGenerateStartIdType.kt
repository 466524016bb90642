/*
 * Yields the reflected KType of Int from typeOf whenever it is invoked.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PrekeysGenerateStartIdType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Int>()
  }
}
