/*
 * Passes a Long and a ByteArray to nativeMlsGroupAdd and returns its result unchanged.
 */
package com.quaviria.crypto

class MlsGroupAddCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsGroupAdd(args[0] as Long,
      args[1] as ByteArray
  )
}
