/*
 * Gives the storage-close call an (arguments, Promise) form that hands a Long handle to
 * ZeroBitCrypto.nativeStorageClose and returns Unit.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

private object StorageClosePromiseFunction : (Array<Any?>, Promise) -> Unit {
    private fun readResolve(): Any = StorageClosePromiseFunction
    // Promise-variant branch of the inlined AsyncFunction: the promise stands in for the first argument.
    override fun invoke(args: Array<Any?>, promise: Promise) = ZeroBitCrypto.nativeStorageClose((promise as Any as Number).toLong())
}
