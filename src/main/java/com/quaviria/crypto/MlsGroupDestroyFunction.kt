/*
 * Narrows the first argument slot to a Long handle, passes it to nativeMlsGroupDestroy, then
 * returns Unit.
 */
package com.quaviria.crypto

object MlsGroupDestroyFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    ZeroBitCrypto.nativeMlsGroupDestroy(handleValue)
    return Unit
  }
}
