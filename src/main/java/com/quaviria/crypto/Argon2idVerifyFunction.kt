/*
 * Passes the first two arguments, both cast to ByteArray, to ZeroBitCrypto.nativeArgon2idVerify
 * and returns its result.
 */
package com.quaviria.crypto

internal object Argon2idVerifyFunction : (Array<Any?>) -> Any? {
    override fun invoke(args: Array<Any?>) = ZeroBitCrypto.nativeArgon2idVerify(args[0] as ByteArray, args[1] as ByteArray)
}
