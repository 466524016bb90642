/*
 * Reads a Long handle, a String name and the value bytes from the three-element argument array,
 * and passes them to nativeStorageSet.
 */
package com.quaviria.crypto

/**
 * Routes the `nativeStorageSet` `AsyncFunction`: stores the value bytes
 * under the given name through the native storage handle.
 */
internal object NativeStorageSetFunction : (Array<Any?>) -> Unit {
  override fun invoke(args: Array<Any?>) {
    // Casting to Number rather than Long accepts any boxed numeric type, such as Int or Double.
    val storageHandle: Long = (args[0] as Number).toLong()
    val name: String = args[1] as String
    val value: ByteArray = args[2] as ByteArray
    ZeroBitCrypto.nativeStorageSet(storageHandle, name, value)
  }
}
