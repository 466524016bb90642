/*
 * Reads a String path and a Long key handle from the argument array and returns the storage
 * handle that nativeStorageOpen gives back.
 */
package com.quaviria.crypto

/**
 * Routes the `nativeStorageOpen` `AsyncFunction`: opens or creates the
 * encrypted storage file at the given path, sealed with the key handle.
 */
internal object NativeStorageOpenFunction : (Array<Any?>) -> Long {
  override fun invoke(args: Array<Any?>): Long {
    val path: String = args[0] as String
    val keyHandle: Long = (args[1] as Number).toLong()
    return ZeroBitCrypto.nativeStorageOpen(path, keyHandle)
  }
}
