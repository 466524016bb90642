/*
 * Passes a Long and a ByteArray to nativeMlsGroupEncrypt and returns its result unchanged.
 */
package com.quaviria.crypto

class MlsGroupEncryptCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsGroupEncrypt(args[0] as Long,
      args[1] as ByteArray
  )
}
