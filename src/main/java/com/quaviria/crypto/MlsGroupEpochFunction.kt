/*
 * Narrows the first argument slot to a Long handle and returns nativeMlsGroupEpoch's result for
 * it.
 */
package com.quaviria.crypto

object MlsGroupEpochFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    // Any Number is accepted; a non-number or an empty array throws before the native call.
    val handleValue = (p1[0] as Number).toLong()
    return ZeroBitCrypto.nativeMlsGroupEpoch(handleValue)
  }
}
