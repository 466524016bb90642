/*
 * Passes a Long and a ByteArray to nativeMlsGroupProcess and returns its result unchanged.
 */
package com.quaviria.crypto

class MlsGroupProcessCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsGroupProcess(args[0] as Long,
      args[1] as ByteArray
  )
}
