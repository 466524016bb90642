/*
 * Tests the encrypted key-value store kept in one file, opened with an Argon2id-derived key
 * handle. Values must survive close, reopen and compaction, the raw file must show no names or
 * values, and a wrong key must be refused at open. The device UUID is created once and stored
 * under "device_uuid". The promise-shaped compact, close and UUID handlers resolve when called
 * directly with a Long handle.
 */
package com.quaviria.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StorageTest {
  @get:Rule
  val folder = TemporaryFolder()

  /**
   * Lazy, because the TemporaryFolder root exists only once the rule has run, which is after field
   * initialisation.
   */
  private val path by lazy { folder.root.resolve("store.bin").path }
  /**
   * The handle and salt are derived once for each test instance.
   */
  private val key = derivedKey("storage password")

  /**
   * Re-derives from the saved salt, so each reopen uses a new handle to the same key.
   */
  private fun sameKey() =
    (call("nativeArgon2idDeriveWithSalt", "storage password".toByteArray(), key.second, 64.0, 1.0, 1.0) as Long).toDouble()

  private fun open(keyHandle: Double) = (call("nativeStorageOpen", path, keyHandle) as Long).toDouble()

  /**
   * Null when no value is stored under the name.
   */
  private fun get(storage: Double, name: String) = (call("nativeStorageGet", storage, name) as ByteArray?)?.let { String(it) }

  @Test
  fun valuesSurviveReopenAndCompaction() {
    val storage = open(key.first)
    call("nativeStorageSet", storage, "alpha", "first-value".toByteArray())
    call("nativeStorageSet", storage, "beta", "second-value".toByteArray())
    call("nativeStorageSet", storage, "gamma", "third-value".toByteArray())
    // alpha is overwritten and beta deleted, so the file ends up holding outdated entries.
    call("nativeStorageSet", storage, "alpha", "replaced-value".toByteArray())
    call("nativeStorageDelete", storage, "beta")
    call("nativeStorageClose", storage)
    // A closed storage handle is invalid.
    assertFails("zb-invalid-handle") { get(storage, "alpha") }

    val reopened = open(sameKey())
    assertEquals("replaced-value", get(reopened, "alpha"))
    assertNull(get(reopened, "beta"))
    assertEquals("third-value", get(reopened, "gamma"))
    val file = java.io.File(path)
    val text = String(file.readBytes(), Charsets.ISO_8859_1)
    // Names and values must not appear as plain text in the file.
    assertFalse(listOf("value", "alpha", "gamma").any { it in text })

    val before = file.length()
    call("nativeStorageCompact", reopened)
    // Compaction must shrink the file while every stored value survives.
    assertTrue(file.length() < before)
    call("nativeStorageClose", reopened)
    val compacted = open(sameKey())
    assertEquals("replaced-value", get(compacted, "alpha"))
    assertNull(get(compacted, "beta"))
    assertEquals("third-value", get(compacted, "gamma"))
  }

  @Test
  fun wrongKeyIsRefused() {
    val storage = open(key.first)
    call("nativeStorageSet", storage, "name", byteArrayOf(1, 2, 3))
    call("nativeStorageClose", storage)
    // A wrong key is refused as soon as the store is opened.
    assertFails("zb-decrypt-failed") { open(derivedKey("other password").first) }
  }

  @Test
  fun deviceUuidIsKept() {
    val storage = open(key.first)
    val uuid = call("nativeDeviceUuidGetOrCreate", storage) as String
    assertTrue(uuid.matches(Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")))
    assertEquals(uuid, call("nativeDeviceUuidGetOrCreate", storage))
    call("nativeStorageClose", storage)
    val reopened = open(sameKey())
    assertEquals(uuid, call("nativeDeviceUuidGetOrCreate", reopened))
    // The UUID is stored as its text bytes under "device_uuid", so plain storage reads can see it.
    assertArrayEquals(uuid.toByteArray(), call("nativeStorageGet", reopened, "device_uuid") as ByteArray)
  }

  @Test
  fun promiseShapedStorageFunctionsResolveWithTheHandleFromTheArguments() {
    val promise = RecordingPromise()
    val storage = open(key.first)
    call("nativeStorageSet", storage, "name", byteArrayOf(1, 2, 3))
    // Setting the same name twice leaves an outdated entry, so the compaction below shrinks the
    // file.
    call("nativeStorageSet", storage, "name", byteArrayOf(4, 5, 6))
    // Promise-shaped handlers take the handle as a Long inside an argument array.
    DeviceUuidPromiseFunction(arrayOf(storage.toLong()), promise)
    assertEquals(listOf<Any?>(call("nativeDeviceUuidGetOrCreate", storage)), promise.resolved)

    val before = java.io.File(path).length()
    NativeStorageCompactPromiseFunction(arrayOf(storage.toLong()), promise)
    assertTrue(java.io.File(path).length() < before)
    StorageClosePromiseFunction(arrayOf(storage.toLong()), promise)
    // Three resolves: the UUID, then compact, then close.
    assertEquals(3, promise.resolved.size)
    assertFails("zb-invalid-handle") { get(storage, "name") }
  }
}
