/*
 * Narrows the first argument slot to a Long handle, calls nativeMlsIdentityDestroy with it, then
 * returns Unit.
 */
package com.quaviria.crypto

object MlsIdentityDestroyFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    ZeroBitCrypto.nativeMlsIdentityDestroy(handleValue)
    return Unit
  }
}
