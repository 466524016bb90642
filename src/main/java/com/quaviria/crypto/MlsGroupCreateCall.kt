/*
 * Creates a group from args[0] through nativeMlsGroupCreate and returns a list pairing the group
 * handle with the native result.
 */
package com.quaviria.crypto

class MlsGroupCreateCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    // the native call writes the group handle into out[0]
    val out = LongArray(1)
    val result = ZeroBitCrypto.nativeMlsGroupCreate(args[0] as Long, out)
    // The order is handle first and native result second, the same order the restore and join
    // adapters use.
    return listOf(out[0], result)
  }
}
