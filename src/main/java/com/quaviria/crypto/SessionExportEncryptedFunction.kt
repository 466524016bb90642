/*
 * Narrows two numeric argument slots to Long values and returns the result of
 * nativeSessionExportEncrypted for them.
 */
package com.quaviria.crypto

object SessionExportEncryptedFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    // A Double such as 3.9 is truncated to 3 by toLong.
    val keyHandle = (p1[1] as Number).toLong()
    return ZeroBitCrypto.nativeSessionExportEncrypted(handleValue, keyHandle)
  }
}
