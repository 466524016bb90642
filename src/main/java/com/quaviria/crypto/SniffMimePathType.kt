/*
 * Returns the full Kotlin KType of String, built by typeOf on each invoke.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

object SniffMimePathType : Function0<KType> {
  override fun invoke(): KType {
    return typeOf<String>()
  }
}
