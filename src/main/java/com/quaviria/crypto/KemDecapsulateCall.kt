/*
 * Passes args[0] as a Long and args[1] as a ByteArray to nativeKemDecapsulate, returning its
 * result unchanged.
 */
package com.quaviria.crypto

class KemDecapsulateCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeKemDecapsulate(args[0] as Long,
      args[1] as ByteArray
  )
}
