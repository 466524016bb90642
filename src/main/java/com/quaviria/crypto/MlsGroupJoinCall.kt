/*
 * Joins through nativeMlsGroupJoin using a Long and a ByteArray, then returns a list holding the
 * written group handle and the native result.
 */
package com.quaviria.crypto

class MlsGroupJoinCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    // the native call writes the group handle into out[0]
    val out = LongArray(1)
    val result = ZeroBitCrypto.nativeMlsGroupJoin(args[0] as Long, args[1] as ByteArray, out)
    // The handle comes first, and it stays 0L if out[0] is never written.
    return listOf(out[0], result)
  }
}
