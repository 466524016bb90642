/*
 * Closes native storage by passing the first argument, narrowed to Long, to
 * ZeroBitCrypto.nativeStorageClose.
 */
package com.quaviria.crypto

internal object StorageCloseFunction : (Array<Any?>) -> Any? {
    override fun invoke(args: Array<Any?>) = ZeroBitCrypto.nativeStorageClose((args[0] as Number).toLong())
}
