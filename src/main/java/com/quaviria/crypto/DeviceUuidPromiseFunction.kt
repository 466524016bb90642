/*
 * Takes an argument array and a Promise, passes the first argument as a Long handle to
 * nativeDeviceUuidGetOrCreate, and resolves the promise with its result.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

/**
 * Promise-shaped variant of the device-UUID bridge; the handle is read
 * from the first argument.
 */
internal object DeviceUuidPromiseFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val storageHandle: Long = (args[0] as Number).toLong()
    promise.resolve(ZeroBitCrypto.nativeDeviceUuidGetOrCreate(storageHandle))
  }
}
