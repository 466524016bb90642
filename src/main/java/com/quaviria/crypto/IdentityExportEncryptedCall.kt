/*
 * Converts both arguments from any Number to Long with toLong, then returns
 * nativeIdentityExportEncrypted's result unchanged.
 */
package com.quaviria.crypto

class IdentityExportEncryptedCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeIdentityExportEncrypted((p1[0] as Number).toLong(), (p1[1] as Number).toLong())
  }
}
