/*
 * Takes an argument array and a Promise, ignores the arguments, derives a Long from the promise
 * and calls nativeStorageCompact with it.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

/**
 * Promise-shaped variant of the `nativeStorageCompact` bridge; the
 * handle is read from the promise slot.
 */
private object NativeStorageCompactPromiseFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    @Suppress("UNCHECKED_CAST")
    val promiseJ: Long = (promise as Any as Long as Number).toLong()
    ZeroBitCrypto.nativeStorageCompact(promiseJ)
  }
}
