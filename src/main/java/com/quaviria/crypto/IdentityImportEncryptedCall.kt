/*
 * Casts argument 0 to ByteArray and converts argument 1 to Long, then returns
 * nativeIdentityImportEncrypted's result.
 */
package com.quaviria.crypto

class IdentityImportEncryptedCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeIdentityImportEncrypted(p1[0] as ByteArray, (p1[1] as Number).toLong())
  }
}
