/*
 * Ignores its arguments and returns the handle written by nativeGenerateKemKeyPair paired with its
 * returned bytes.
 */
package com.quaviria.crypto

object GenerateKemKeyPairFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val outHandle = LongArray(1)
    val bytes = ZeroBitCrypto.nativeGenerateKemKeyPair(outHandle)
    return listOf(outHandle[0], bytes)
  }
}
