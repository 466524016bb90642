/*
 * Takes an argument array and a Promise, passes the first argument as a Long handle to
 * nativeStorageCompact, and resolves the promise with its result.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

/**
 * Promise-shaped variant of the `nativeStorageCompact` bridge; the
 * handle is read from the first argument.
 */
internal object NativeStorageCompactPromiseFunction : (Array<Any?>, Promise) -> Unit {
  override fun invoke(args: Array<Any?>, promise: Promise) {
    val storageHandle: Long = (args[0] as Number).toLong()
    promise.resolve(ZeroBitCrypto.nativeStorageCompact(storageHandle))
  }
}
