/*
 * Casts args[0] to a Long and returns nativeMlsIdentitySignPk's result for it.
 */
package com.quaviria.crypto

class MlsIdentitySignPkCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsIdentitySignPk(args[0] as Long)
}
