/*
 * Casts args[0] to a Long and returns what nativeMlsStateExport gives back for it.
 */
package com.quaviria.crypto

class MlsStateExportCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? = ZeroBitCrypto.nativeMlsStateExport(args[0] as Long)
}
