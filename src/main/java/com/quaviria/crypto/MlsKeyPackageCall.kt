/*
 * Casts args[0] to a Long and returns the key package that nativeMlsKeyPackage makes for it.
 */
package com.quaviria.crypto

class MlsKeyPackageCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsKeyPackage(args[0] as Long)
}
