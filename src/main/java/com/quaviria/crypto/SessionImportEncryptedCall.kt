/*
 * Casts argument 0 to ByteArray and widens argument 1 from any Number with toLong before returning
 * nativeSessionImportEncrypted's result.
 */
package com.quaviria.crypto

class SessionImportEncryptedCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeSessionImportEncrypted(p1[0] as ByteArray, (p1[1] as Number).toLong())
  }
}
