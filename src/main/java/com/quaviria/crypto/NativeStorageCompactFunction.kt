/*
 * Converts the first numeric argument to a Long handle and passes it to nativeStorageCompact; any
 * further array elements are ignored.
 */
package com.quaviria.crypto

/**
 * Routes the `nativeStorageCompact` `AsyncFunction`: compacts the
 * storage behind the given native handle.
 */
internal object NativeStorageCompactFunction : (Array<Any?>) -> Unit {
  override fun invoke(args: Array<Any?>) {
    val storageHandle: Long = (args[0] as Number).toLong()
    ZeroBitCrypto.nativeStorageCompact(storageHandle)
  }
}
