/*
 * Converts the first argument to a Long handle and returns the String that
 * nativeDeviceUuidGetOrCreate produces for it.
 */
package com.quaviria.crypto

internal object DeviceUuidGetOrCreateFunction : (Array<Any?>) -> String {
  override fun invoke(args: Array<Any?>): String {
    val storageHandle: Long = (args[0] as Number).toLong()
    return ZeroBitCrypto.nativeDeviceUuidGetOrCreate(storageHandle)
  }
}
