/*
 * Takes an argument array and a Promise, ignores the arguments, and passes a Long taken from the
 * promise to nativeDeviceUuidGetOrCreate, discarding its result.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

/**
 * Promise-shaped variant of the device-UUID bridge; the handle is read
 * from the promise slot.
 */
private object DeviceUuidPromiseFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    @Suppress("UNCHECKED_CAST")
    val promiseJ: Long = (promise as Any as Long as Number).toLong()
    ZeroBitCrypto.nativeDeviceUuidGetOrCreate(promiseJ)
  }
}
