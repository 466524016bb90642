/*
 * Unpacks a ByteArray and three numbers narrowed to Int, returning nativeArgon2idHash's result.
 */
package com.quaviria.crypto

internal object Argon2idHashFunction : (Array<Any?>) -> Any? {
    /**
     * Wrong element types throw ClassCastException; fewer than four elements throw an index
     * exception.
     */
    override fun invoke(args: Array<Any?>) = ZeroBitCrypto.nativeArgon2idHash(args[0] as ByteArray, (args[1] as Number).toInt(), (args[2] as Number).toInt(), (args[3] as Number).toInt())
}
