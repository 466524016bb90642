/*
 * Loads a group from a Long and a ByteArray through nativeMlsGroupLoad.
 */
package com.quaviria.crypto

class MlsGroupLoadCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    // the native call writes the group handle into out[0]
    val out = LongArray(1)
    ZeroBitCrypto.nativeMlsGroupLoad(args[0] as Long, args[1] as ByteArray, out)
    // Any value nativeMlsGroupLoad returns is ignored, so callers see only the handle.
    return out[0]
  }
}
