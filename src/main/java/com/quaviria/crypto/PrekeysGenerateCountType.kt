/*
 * Returns the full Kotlin KType of Int, built by typeOf on each invoke.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object PrekeysGenerateCountType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<Int>()
  }
}
