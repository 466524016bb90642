/*
 * Passes three ByteArray arguments to nativeMlsIdentityRestore, which fills a one-slot output
 * array, and returns that slot together with the native result.
 */
package com.quaviria.crypto

class MlsIdentityRestoreCall : (Array<Any?>) -> Any? {
  override fun invoke(args: Array<Any?>): Any? {
    // the native call writes the identity handle into out[0]
    val out = LongArray(1)
    val result = ZeroBitCrypto.nativeMlsIdentityRestore(args[0] as ByteArray, args[1] as ByteArray,
        args[2] as ByteArray, out)
    // The list always holds the handle first and the native result second, and LongArray starts
    // zeroed, so the handle reads 0 if nothing was written.
    return listOf(out[0], result)
  }
}
