/*
 * Reads a Long handle and a byte array, lets nativeEstablishSession fill a one-slot output array,
 * and returns both outputs together.
 */
package com.quaviria.crypto

object EstablishSessionFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    val bytes = p1[1] as ByteArray
    // The native call writes the new session handle into outHandle[0]
    val outHandle = LongArray(1)
    val result = ZeroBitCrypto.nativeEstablishSession(handleValue, bytes, outHandle)
    // Index 0 holds the written handle and index 1 the native return value; if the slot is never
    // written, the handle stays 0.
    return listOf(outHandle[0], result)
  }
}
