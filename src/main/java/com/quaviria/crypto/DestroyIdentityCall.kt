/*
 * Converts argument 0 from any Number to Long and returns nativeDestroyIdentity's result.
 */
package com.quaviria.crypto

class DestroyIdentityCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeDestroyIdentity((p1[0] as Number).toLong())
  }
}
