/*
 * Reads a Long handle from slot 0 and bytes from slot 1, returning nativeSessionDecrypt's result.
 */
package com.quaviria.crypto

object SessionDecryptFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    val bytes = p1[1] as ByteArray
    return ZeroBitCrypto.nativeSessionDecrypt(handleValue, bytes)
  }
}
