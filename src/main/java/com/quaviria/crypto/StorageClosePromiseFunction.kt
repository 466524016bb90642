/*
 * Gives the storage-close call an (arguments, Promise) form that hands the first argument as a
 * Long handle to ZeroBitCrypto.nativeStorageClose and resolves the Promise with its result.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

internal object StorageClosePromiseFunction : (Array<Any?>, Promise) -> Unit {
    // Promise-variant branch of the inlined AsyncFunction: the handle is the first argument.
    override fun invoke(args: Array<Any?>, promise: Promise) =
        promise.resolve(ZeroBitCrypto.nativeStorageClose((args[0] as Number).toLong()))
}
