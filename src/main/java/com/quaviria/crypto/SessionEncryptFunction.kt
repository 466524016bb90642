/*
 * Reads a Long handle from slot 0 and bytes from slot 1, returning nativeSessionEncrypt's result.
 */
package com.quaviria.crypto

object SessionEncryptFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    val bytes = p1[1] as ByteArray
    return ZeroBitCrypto.nativeSessionEncrypt(handleValue, bytes)
  }
}
