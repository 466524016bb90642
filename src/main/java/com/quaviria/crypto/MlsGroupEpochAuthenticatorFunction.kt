/*
 * Narrows the first argument slot to a Long handle and returns whatever
 * nativeMlsGroupEpochAuthenticator gives back.
 */
package com.quaviria.crypto

object MlsGroupEpochAuthenticatorFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    return ZeroBitCrypto.nativeMlsGroupEpochAuthenticator(handleValue)
  }
}
