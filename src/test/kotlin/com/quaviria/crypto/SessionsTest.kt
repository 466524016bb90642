/*
 * Tests pairwise sessions between two identities, both created fresh for each test instance. Bob's
 * bundle, optionally with a one-time prekey, lets alice establish a session and produce an init
 * message, which bob accepts to open his own session. The tests then cover message flow across
 * ratchet turns, late and out-of-order messages within the skip limit, and refusal of altered,
 * replayed or badly signed input. The last test shows sessions and identities surviving encrypted
 * export and import under an Argon2id key.
 */
package com.quaviria.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionsTest {
  /**
   * JUnit builds a new instance for each test, so no identity is shared between tests.
   */
  private val alice = (call("nativeCreateIdentity") as Long).toDouble()
  private val bob = (call("nativeCreateIdentity") as Long).toDouble()

  /** Alice's and Bob's sessions, Bob's one-time prekey [prekey] used unless it is null. */
  private fun connect(prekey: Int? = 7): Pair<Double, Double> {
    // A bundle without a prekey is 160 bytes.
    var bundle = bytes("nativeIdentityExportBundle", bob)
    assertEquals(160, bundle.size)
    // Generates prekeys from start id 7 with count 2, and appends only the first 36-byte record.
    if (prekey != null) bundle += bytes("nativePrekeysGenerate", bob, prekey.toDouble(), 2.0).copyOf(36)
    val (aliceSession, init) = pair("nativeEstablishSession", alice, bundle)
    // The init message that bob must accept is 68 bytes.
    assertEquals(68, init.size)
    val (bobSession, aliceKey) = pair("nativeAcceptSession", bob, init)
    // Accepting also returns the initiator's identity key, which equals the first 32 bytes of
    // alice's bundle.
    assertArrayEquals(bytes("nativeIdentityExportBundle", alice).copyOf(32), aliceKey)
    return aliceSession to bobSession
  }

  private fun send(from: Double, text: String) = bytes("nativeSessionEncrypt", from, text.toByteArray())

  private fun read(to: Double, message: ByteArray) = String(bytes("nativeSessionDecrypt", to, message))

  @Test
  fun messagesFlowBothWaysAcrossRatchetTurns() {
    val (a, b) = connect()
    // Every change of sender turns the ratchet, and bob sends twice in a row within each round.
    for (round in 1..3) {
      assertEquals("a$round", read(b, send(a, "a$round")))
      assertEquals("b$round", read(a, send(b, "b$round")))
      assertEquals("b$round again", read(a, send(b, "b$round again")))
    }
  }

  @Test
  fun sessionWithoutOneTimePrekeyAndBobFirst() {
    val (a, b) = connect(prekey = null)
    // Bob can send first, straight after accepting.
    assertEquals("hi", read(a, send(b, "hi")))
    assertEquals("hello", read(b, send(a, "hello")))
  }

  @Test
  fun usedOrUnknownPrekeyIsRefused() {
    // A single prekey from start id 1 is appended whole.
    val bundle = bytes("nativeIdentityExportBundle", bob) + bytes("nativePrekeysGenerate", bob, 1.0, 1.0)
    val init = pair("nativeEstablishSession", alice, bundle).second
    pair("nativeAcceptSession", bob, init)
    // A second accept of the same init fails, because its prekey is already used.
    assertFails("zb-invalid-input") { call("nativeAcceptSession", bob, init) }
  }

  @Test
  fun lateAndOutOfOrderMessagesOpenWithinMaxSkip() {
    val (a, b) = connect()
    // Messages 1, 2 and 4 are held back across a ratchet turn. The later reads must open them from
    // keys kept for skipped messages, in any order.
    val first = send(a, "1")
    val second = send(a, "2")
    assertEquals("3", read(b, send(a, "3")))
    assertEquals("r", read(a, send(b, "r")))
    val fourth = send(a, "4")
    assertEquals("5", read(b, send(a, "5")))
    assertEquals("2", read(b, second))
    assertEquals("4", read(b, fourth))
    assertEquals("1", read(b, first))
    // With the limit set to 2, the three lost messages mean "too far" needs 3 skipped keys, which
    // is refused.
    call("nativeSessionSetMaxSkip", b, 2.0)
    repeat(3) { send(a, "lost") }
    assertFails("zb-too-many-skipped") { read(b, send(a, "too far")) }
  }

  @Test
  fun alteredOrReplayedMessageFailsAndLeavesSessionUsable() {
    val (a, b) = connect()
    val message = send(a, "once")
    val altered = message.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
    assertFails("zb-decrypt-failed") { read(b, altered) }
    // The failed attempt left the session unchanged, so the original message still opens.
    assertEquals("once", read(b, message))
    // A message that has already been read cannot be opened again.
    assertFails("zb-decrypt-failed") { read(b, message) }
    assertEquals("next", read(b, send(a, "next")))
  }

  @Test
  fun bundleWithBadSignatureIsRefused() {
    // Changing byte 100 of the 160-byte bundle must make its signature check fail.
    val bundle = bytes("nativeIdentityExportBundle", bob).also { it[100] = (it[100] + 1).toByte() }
    assertFails("zb-bad-signature") { call("nativeEstablishSession", alice, bundle) }
  }

  @Test
  fun exportedIdentityAndSessionGoOnWithTheConversation() {
    val (a, b) = connect()
    assertEquals("before", read(b, send(a, "before")))
    val bundle = bytes("nativeIdentityExportBundle", bob) + bytes("nativePrekeysGenerate", bob, 9.0, 1.0)
    // derivedKey returns a key handle and its salt. Deriving again with the same password, salt
    // and costs gives a separate handle, which is then used for import.
    val (key, salt) = derivedKey("passphrase")
    val sameKey = (call("nativeArgon2idDeriveWithSalt", "passphrase".toByteArray(), salt, 64.0, 1.0, 1.0) as Long).toDouble()
    val sessionBlob = bytes("nativeSessionExportEncrypted", b, key)
    val identityBlob = bytes("nativeIdentityExportEncrypted", bob, key)
    // The originals are destroyed, so only the encrypted blobs carry bob's state forward.
    call("nativeDestroySession", b)
    call("nativeDestroyIdentity", bob)
    assertFails("zb-invalid-handle") { read(b, send(a, "gone")) }
    val restored = (call("nativeSessionImportEncrypted", sessionBlob, sameKey) as Long).toDouble()
    assertEquals("after", read(restored, send(a, "after")))
    // The imported session keeps the conversation going in both directions.
    assertEquals("reply", read(a, send(restored, "reply")))
    val identity = (call("nativeIdentityImportEncrypted", identityBlob, sameKey) as Long).toDouble()
    // This bundle's prekey was created before export, so accepting it proves that prekeys are
    // carried in the identity blob.
    val (carol, init) = pair("nativeEstablishSession", alice, bundle)
    val accepted = pair("nativeAcceptSession", identity, init).first
    assertEquals("new", read(accepted, send(carol, "new")))
    val wrongKey = derivedKey("other").first
    // A key derived from another password cannot open the blob.
    assertFails("zb-decrypt-failed") { call("nativeSessionImportEncrypted", sessionBlob, wrongKey) }
  }
}
