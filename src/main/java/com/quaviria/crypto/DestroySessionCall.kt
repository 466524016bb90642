/*
 * Converts argument 0 from any Number to Long and returns nativeDestroySession's result.
 */
package com.quaviria.crypto

class DestroySessionCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeDestroySession((p1[0] as Number).toLong())
  }
}
