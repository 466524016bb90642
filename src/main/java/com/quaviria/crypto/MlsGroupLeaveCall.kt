/*
 * Casts args[0] to a Long and returns nativeMlsGroupLeave's result for it.
 */
package com.quaviria.crypto

class MlsGroupLeaveCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsGroupLeave(args[0] as Long)
}
