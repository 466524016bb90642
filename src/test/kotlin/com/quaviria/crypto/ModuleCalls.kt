package com.quaviria.crypto

import expo.modules.kotlin.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.fail

/** Calls the module as the host does: by function name, with JavaScript's values (numbers as Double). */
val module = ZeroBitCryptoModule().definition()

fun call(name: String, vararg args: Any?): Any? = module.call(name, *args)

fun bytes(name: String, vararg args: Any?): ByteArray = call(name, *args) as ByteArray

/** [handle, bytes] as a body that fills out[0] returns them; the handle as JavaScript gets it. */
fun pair(name: String, vararg args: Any?): Pair<Double, ByteArray> {
  val result = call(name, *args) as List<*>
  return (result[0] as Long).toDouble() to result[1] as ByteArray
}

fun assertFails(code: String, block: () -> Unit) {
  try {
    block()
  } catch (e: IllegalStateException) {
    assertEquals(code, e.message)
    return
  }
  fail("expected $code")
}

/** A quick Argon2id derivation's key handle and salt. */
fun derivedKey(password: String): Pair<Double, ByteArray> =
  pair("nativeArgon2idDerive", password.toByteArray(), 64.0, 1.0, 1.0)

/** A Promise as the Expo runtime hands one to a promise-shaped body: it keeps each value it is resolved with. */
class RecordingPromise : Promise {
  val resolved = mutableListOf<Any?>()

  override fun resolve(value: Any?) {
    resolved += value
  }
}
