/*
 * Passes a Long and an Int to nativeMlsGroupRemove and returns its result unchanged.
 */
package com.quaviria.crypto

class MlsGroupRemoveCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsGroupRemove(args[0] as Long,
      args[1] as Int
  )
}
