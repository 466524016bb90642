/*
 * Reads a numeric handle from slot 0 and a byte array from slot 1, then returns
 * nativeX25519Agreement's result.
 */
package com.quaviria.crypto

object X25519AgreementFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    // A missing or non-ByteArray second slot throws ClassCastException here.
    val bytes = p1[1] as ByteArray
    return ZeroBitCrypto.nativeX25519Agreement(handleValue, bytes)
  }
}
