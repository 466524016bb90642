/*
 * Reads a Long handle and a String name from the argument array and returns whatever
 * nativeStorageGet yields, including null, unchanged.
 */
package com.quaviria.crypto

/**
 * Routes the `nativeStorageGet` `AsyncFunction`: reads the value stored
 * under the given name through the native storage handle.
 */
internal object NativeStorageGetFunction : (Array<Any?>) -> ByteArray? {
  override fun invoke(args: Array<Any?>): ByteArray? {
    val storageHandle: Long = (args[0] as Number).toLong()
    val name: String = args[1] as String
    return ZeroBitCrypto.nativeStorageGet(storageHandle, name)
  }
}
