/*
 * Reads a Long handle and a String name from the arguments and passes them to nativeStorageDelete,
 * returning nothing.
 */
package com.quaviria.crypto

/**
 * Routes the `nativeStorageDelete` `AsyncFunction`.
 */
internal object NativeStorageDeleteFunction : (Array<Any?>) -> Unit {
  override fun invoke(args: Array<Any?>) {
    val storageHandle: Long = (args[0] as Number).toLong()
    val name: String = args[1] as String
    ZeroBitCrypto.nativeStorageDelete(storageHandle, name)
  }
}
