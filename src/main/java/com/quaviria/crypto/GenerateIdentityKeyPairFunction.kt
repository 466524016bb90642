/*
 * Ignores its argument array, has nativeGenerateIdentityKeyPair fill a one-slot handle array, and
 * returns the handle with the returned bytes.
 */
package com.quaviria.crypto

object GenerateIdentityKeyPairFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    // The native call writes the new key handle into outHandle[0]
    val outHandle = LongArray(1)
    val bytes = ZeroBitCrypto.nativeGenerateIdentityKeyPair(outHandle)
    // The handle comes first and the bytes second; the handle is 0 if never written.
    return listOf(outHandle[0], bytes)
  }
}
