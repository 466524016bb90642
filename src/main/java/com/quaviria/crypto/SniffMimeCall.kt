/*
 * Casts argument 0 to String and returns whatever nativeSniffMime gives back, unchanged.
 */
package com.quaviria.crypto

class SniffMimeCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeSniffMime(p1[0] as String)
  }
}
