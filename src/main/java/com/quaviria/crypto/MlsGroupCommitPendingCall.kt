/*
 * Casts args[0] to a Long and returns nativeMlsGroupCommitPending's result for it.
 */
package com.quaviria.crypto

class MlsGroupCommitPendingCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? =
      ZeroBitCrypto.nativeMlsGroupCommitPending(args[0] as Long)
}
