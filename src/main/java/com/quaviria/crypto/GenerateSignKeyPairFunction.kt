/*
 * Ignores its arguments and returns the handle written by nativeGenerateSignKeyPair paired with
 * its returned bytes.
 */
package com.quaviria.crypto

object GenerateSignKeyPairFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val outHandle = LongArray(1)
    val bytes = ZeroBitCrypto.nativeGenerateSignKeyPair(outHandle)
    return listOf(outHandle[0], bytes)
  }
}
