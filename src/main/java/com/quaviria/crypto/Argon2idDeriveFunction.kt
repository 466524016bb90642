/*
 * Reads the password bytes and three Int cost parameters, calls nativeArgon2idDerive with a fresh
 * one-slot LongArray, and returns that slot's value followed by the returned bytes.
 */
package com.quaviria.crypto

/**
 * Argon2id derive. The native call fills a one-element out array and
 * returns the derived bytes; both are handed back as a two-element list.
 */
internal object Argon2idDeriveFunction : (Array<Any?>) -> List<Any?> {
  override fun invoke(args: Array<Any?>): List<Any?> {
    val password = args[0] as ByteArray
    val memKiB = (args[1] as Number).toInt()
    val iter = (args[2] as Number).toInt()
    val par = (args[3] as Number).toInt()
    val outHolder = LongArray(1)
    val derived = ZeroBitCrypto.nativeArgon2idDerive(password, memKiB, iter, par, outHolder)
    return listOf(outHolder[0], derived)
  }
}
