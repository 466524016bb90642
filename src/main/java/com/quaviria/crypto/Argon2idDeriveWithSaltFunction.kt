/*
 * Unpacks five positional arguments, two ByteArrays then three numbers, and returns
 * nativeArgon2idDeriveWithSalt's result.
 */
package com.quaviria.crypto

internal object Argon2idDeriveWithSaltFunction : (Array<Any?>) -> Any? {
    /**
     * Any Number is accepted and truncated by toInt, so 3.7 passes as 3.
     */
    override fun invoke(args: Array<Any?>) = ZeroBitCrypto.nativeArgon2idDeriveWithSalt(args[0] as ByteArray, args[1] as ByteArray, (args[2] as Number).toInt(), (args[3] as Number).toInt(), (args[4] as Number).toInt())
}
