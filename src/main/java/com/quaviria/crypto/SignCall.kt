/*
 * Converts argument 0 to Long and casts argument 1 to ByteArray before returning nativeSign's
 * result.
 */
package com.quaviria.crypto

class SignCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeSign((p1[0] as Number).toLong(), p1[1] as ByteArray)
  }
}
