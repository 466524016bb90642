/*
 * Calls ZeroBitCrypto.nativeAcceptSession with a Long taken from the first argument and bytes from
 * the second.
 */
package com.quaviria.crypto

internal object AcceptSessionFunction : (Array<Any?>) -> Any? {
    // The native call fills outHandle[0]; the result is [outHandle[0], returned bytes].
    override fun invoke(args: Array<Any?>) = run { val outHandle = LongArray(1); val bytes = ZeroBitCrypto.nativeAcceptSession((args[0] as Number).toLong(), args[1] as ByteArray, outHandle); listOf(outHandle[0], bytes) }
}
