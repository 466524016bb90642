/*
 * Identities and sessions: an X25519 identity key, an Ed25519 signing key, a signed X25519 prekey
 * and one-time prekeys; X3DH to agree on a session secret, then a Double Ratchet (root KDF
 * HKDF-SHA256, chain KDF HMAC-SHA256, AES-256-GCM with the header as associated data).
 */
package com.quaviria.crypto

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import javax.crypto.Cipher

/**
 * Holds one identity's long-term private keys; the object is not fixed after creation, because
 * generatePrekeys adds to prekeys and respond removes the one-time prekey it uses.
 */
internal class Identity(
  val identityKey: X25519PrivateKeyParameters,
  val signKey: Ed25519PrivateKeyParameters,
  val signedPrekey: X25519PrivateKeyParameters,
  val signature: ByteArray,
) {
  /**
   * One-time prekeys by id, in generation order; encode writes them in that order, and generating
   * an existing id again replaces its key but keeps its place.
   */
  val prekeys = LinkedHashMap<Int, X25519PrivateKeyParameters>()

  /** Identity pub ‖ signing pub ‖ signed prekey pub ‖ signature: 160 bytes. */
  fun bundle(): ByteArray =
    publicOf(identityKey) + signKey.generatePublicKey().encoded + publicOf(signedPrekey) + signature

  /** Keeps [count] one-time prekeys from [startId] on; returns their records, id (4 bytes) ‖ public key. */
  fun generatePrekeys(startId: Int, count: Int): ByteArray {
    val records = ByteArrayOutputStream()
    // Ids run from startId to startId + count - 1. For example, startId 10 and count 3 give ids
    // 10, 11 and 12. A count of 0 or less gives empty output, and so does a sum that wraps past
    // Int.MAX_VALUE.
    for (id in startId until startId + count) {
      val key = X25519PrivateKeyParameters(secureRandom)
      prekeys[id] = key
      records.write(intBytes(id) + publicOf(key))
    }
    return records.toByteArray()
  }

  /**
   * Layout: three 32-byte private keys, the 64-byte signature, a prekey count, then an id and a
   * 32-byte key for each prekey. Two prekeys give 160 + 4 + 2 × 36 = 236 bytes.
   */
  fun encode(): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).run {
      write(identityKey.encoded + signKey.encoded + signedPrekey.encoded + signature)
      writeInt(prekeys.size)
      for ((id, key) in prekeys) {
        writeInt(id)
        write(key.encoded)
      }
    }
    return bytes.toByteArray()
  }

  companion object {
    fun create(): Identity {
      val signKey = Ed25519PrivateKeyParameters(secureRandom)
      val signedPrekey = X25519PrivateKeyParameters(secureRandom)
      // The signature covers only the signed prekey's public key; initiate checks it against the
      // signing public key in the bundle.
      return Identity(X25519PrivateKeyParameters(secureRandom), signKey, signedPrekey, sign(signKey, publicOf(signedPrekey)))
    }

    /**
     * Kotlin evaluates constructor arguments left to right, so the bytes(...) reads happen in the
     * order encode wrote them.
     */
    fun decode(data: ByteArray): Identity = DataInputStream(data.inputStream()).run {
      val identity = Identity(
        X25519PrivateKeyParameters(bytes(32)), Ed25519PrivateKeyParameters(bytes(32)),
        X25519PrivateKeyParameters(bytes(32)), bytes(64),
      )
      repeat(readInt()) { identity.prekeys[readInt()] = X25519PrivateKeyParameters(bytes(32)) }
      identity
    }
  }
}

/**
 * sendingKey is our current ratchet private key and remoteKey is the peer's current ratchet public
 * key. receivingChain stays null on the initiator until a message with a new ratchet key makes
 * decrypt call turn.
 */
internal class RatchetSession(
  private var sendingKey: X25519PrivateKeyParameters,
  private var remoteKey: ByteArray,
  private var rootKey: ByteArray,
  private var sendingChain: ByteArray,
  private var receivingChain: ByteArray?,
) {
  /**
   * These count messages in the current sending and receiving chains. previousChainLength is the
   * sent count from before the last turn; every header carries it so the peer can keep the keys it
   * missed.
   */
  private var sent = 0
  private var received = 0
  private var previousChainLength = 0
  var maxSkip = 1000
  /**
   * Keys for late messages, each stored under its 36-byte ratchet public key plus message number.
   * ByteBuffer equality compares contents, so a newly wrapped lookup key finds the stored entry.
   */
  private val skipped = LinkedHashMap<ByteBuffer, ByteArray>()

  /** Message = ratchet pub 32 ‖ previous chain length 4 ‖ number 4 ‖ ciphertext. */
  fun encrypt(plaintext: ByteArray): ByteArray {
    val messageKey = hmac(sendingChain, MESSAGE_KEY)
    sendingChain = hmac(sendingChain, CHAIN_KEY)
    // sent++ writes the current count into the header and only then increments it, so a chain's
    // first message carries 0.
    val header = publicOf(sendingKey) + intBytes(previousChainLength) + intBytes(sent++)
    return header + messageCipher(Cipher.ENCRYPT_MODE, messageKey, header).doFinal(plaintext)
  }

  /**
   * The counters, chains and skipped keys change before the GCM tag is checked, which is why
   * nativeSessionDecrypt runs this method on a copy.
   */
  fun decrypt(message: ByteArray): ByteArray {
    // Anything shorter than 56 bytes (the 40-byte header plus 16) is rejected before any state
    // changes.
    if (message.size < HEADER + 16) fail("zb-decrypt-failed")
    val header = message.copyOf(HEADER)
    val ratchetKey = header.copyOf(32)
    val fields = ByteBuffer.wrap(header, 32, 8)
    val previous = fields.int
    val number = fields.int
    // A stored key is removed when it is used, so each late message opens only once. When no key
    // is stored, the chains advance.
    val messageKey = skipped.remove(ByteBuffer.wrap(ratchetKey + intBytes(number))) ?: run {
      // A new ratchet key means the peer has turned. skipTo(previous) first keeps the rest of the
      // old chain under the old remoteKey, and only then does turn replace remoteKey.
      if (!ratchetKey.contentEquals(remoteKey)) {
        skipTo(previous)
        turn(ratchetKey)
      }
      // Example: with received 2 and number 5, keys 2, 3 and 4 are stored, the key for 5 is
      // derived below, and received ends at 6.
      skipTo(number)
      val chain = receivingChain ?: fail("zb-decrypt-failed")
      receivingChain = hmac(chain, CHAIN_KEY)
      received++
      hmac(chain, MESSAGE_KEY)
    }
    return try {
      // The header is the associated data, so altering any header field fails the tag in the same
      // way as altered ciphertext.
      messageCipher(Cipher.DECRYPT_MODE, messageKey, header).doFinal(message, HEADER, message.size - HEADER)
    } catch (e: GeneralSecurityException) {
      fail("zb-decrypt-failed")
    }
  }

  /** Keeps the keys of the receiving chain's messages before [until], for late ones. */
  private fun skipTo(until: Int) {
    if (receivingChain == null) return
    // This check runs before anything is stored. With received 3, until 1005 and maxSkip 1000, the
    // gap of 1002 is more than 1000 and fails. An until at or below received stores nothing.
    if (until - received > maxSkip) fail("zb-too-many-skipped")
    while (received < until) {
      val chain = receivingChain!!
      skipped[ByteBuffer.wrap(remoteKey + intBytes(received++))] = hmac(chain, MESSAGE_KEY)
      receivingChain = hmac(chain, CHAIN_KEY)
    }
  }

  /** The DH ratchet step on the peer's new ratchet key. */
  private fun turn(ratchetKey: ByteArray) {
    // The order matters. The receiving chain comes from the old sendingKey, which is the key the
    // peer paired with. Only after that does a fresh sendingKey start the new sending chain, and
    // each kdfRoot feeds the next rootKey.
    previousChainLength = sent
    sent = 0
    received = 0
    remoteKey = ratchetKey
    kdfRoot(rootKey, agree(sendingKey, ratchetKey)).let { (root, chain) -> rootKey = root; receivingChain = chain }
    sendingKey = X25519PrivateKeyParameters(secureRandom)
    kdfRoot(rootKey, agree(sendingKey, ratchetKey)).let { (root, chain) -> rootKey = root; sendingChain = chain }
  }

  /**
   * Layout: four 32-byte fields, a flag with an optional 32-byte receiving chain, five ints, then
   * 36 id bytes and a 32-byte key for each skipped entry. decode reads the same order back.
   */
  fun encode(): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).run {
      write(sendingKey.encoded + remoteKey + rootKey + sendingChain)
      writeBoolean(receivingChain != null)
      receivingChain?.let(::write)
      for (value in intArrayOf(sent, received, previousChainLength, maxSkip, skipped.size)) writeInt(value)
      for ((id, key) in skipped) write(id.array() + key)
    }
    return bytes.toByteArray()
  }

  companion object {
    private const val HEADER = 40
    /**
     * These one-byte HMAC inputs separate message keys from next chain keys, and both peers must
     * use the same values.
     */
    private val MESSAGE_KEY = byteArrayOf(1)
    private val CHAIN_KEY = byteArrayOf(2)
    private const val NO_PREKEY = -1

    private fun kdfRoot(rootKey: ByteArray, dhOutput: ByteArray): Pair<ByteArray, ByteArray> {
      val out = hkdf(dhOutput, rootKey, "Ratchet", 64)
      return out.copyOf(32) to out.copyOfRange(32, 64)
    }

    /** Key and nonce of one message, from its unique message key. */
    private fun messageCipher(mode: Int, messageKey: ByteArray, header: ByteArray): Cipher {
      // The 44 bytes split into a 32-byte AES-256 key and the following 12 bytes as the GCM nonce.
      val keys = hkdf(messageKey, null, "MessageKeys", 44)
      return gcm(mode, keys.copyOf(32), keys.copyOfRange(32, 44), header)
    }

    private fun x3dh(secrets: ByteArray): ByteArray = hkdf(secrets, ByteArray(32), "X3DH", 32)

    /**
     * The initiator's side: checks the bundle's signature, agrees through X3DH and returns the
     * session with IK_a pub ‖ EK pub ‖ prekey id (FFFFFFFF for none). EK is the first ratchet key.
     */
    fun initiate(identity: Identity, bundle: ByteArray): Pair<RatchetSession, ByteArray> {
      // A 160-byte bundle has no one-time prekey. A 196-byte bundle adds that prekey's 4-byte id
      // and 32-byte public key, in the record form that generatePrekeys returns.
      if (bundle.size != 160 && bundle.size != 196) fail("zb-invalid-input")
      val peerIdentityKey = bundle.copyOf(32)
      val signedPrekey = bundle.copyOfRange(64, 96)
      if (!verify(bundle.copyOfRange(32, 64), signedPrekey, bundle.copyOfRange(96, 160))) fail("zb-bad-signature")
      val ephemeral = X25519PrivateKeyParameters(secureRandom)
      // respond must concatenate the same three or four DH outputs in this order, computed from
      // its own side, or the two x3dh secrets differ.
      var secrets = agree(identity.identityKey, signedPrekey) + agree(ephemeral, peerIdentityKey) + agree(ephemeral, signedPrekey)
      var prekeyId = NO_PREKEY
      if (bundle.size == 196) {
        prekeyId = ByteBuffer.wrap(bundle, 160, 4).int
        secrets += agree(ephemeral, bundle.copyOfRange(164, 196))
      }
      // respond computes the same ephemeral/signed-prekey agreement here, so this sending chain
      // equals the responder's receiving chain.
      val (root, sending) = kdfRoot(x3dh(secrets), agree(ephemeral, signedPrekey))
      val session = RatchetSession(ephemeral, signedPrekey, root, sending, null)
      return session to publicOf(identity.identityKey) + publicOf(ephemeral) + intBytes(prekeyId)
    }

    /**
     * The responder's side: the same secret, the one-time prekey deleted; then a ratchet step of
     * its own so that it can send at once. Returns the session and the initiator's identity key.
     */
    fun respond(identity: Identity, init: ByteArray): Pair<RatchetSession, ByteArray> {
      // 68 bytes: identity public key, ephemeral public key and prekey id, as initiate returns
      // them.
      if (init.size != 68) fail("zb-invalid-input")
      val peerIdentityKey = init.copyOf(32)
      val ephemeral = init.copyOfRange(32, 64)
      val prekeyId = ByteBuffer.wrap(init, 64, 4).int
      var secrets = agree(identity.signedPrekey, peerIdentityKey) + agree(identity.identityKey, ephemeral) +
        agree(identity.signedPrekey, ephemeral)
      // Removing the prekey means a second init with the same id fails with zb-invalid-input, as
      // an unknown id does.
      if (prekeyId != NO_PREKEY) secrets += agree(identity.prekeys.remove(prekeyId) ?: fail("zb-invalid-input"), ephemeral)
      val (root, receiving) = kdfRoot(x3dh(secrets), agree(identity.signedPrekey, ephemeral))
      val sendingKey = X25519PrivateKeyParameters(secureRandom)
      val (nextRoot, sending) = kdfRoot(root, agree(sendingKey, ephemeral))
      // remoteKey is the initiator's ephemeral key, which is also the initiator's first ratchet
      // key, so its first messages decrypt without a turn.
      return RatchetSession(sendingKey, ephemeral, nextRoot, sending, receiving) to peerIdentityKey
    }

    fun decode(data: ByteArray): RatchetSession = DataInputStream(data.inputStream()).run {
      val session = RatchetSession(
        X25519PrivateKeyParameters(bytes(32)), bytes(32), bytes(32), bytes(32),
        if (readBoolean()) bytes(32) else null,
      )
      session.sent = readInt()
      session.received = readInt()
      session.previousChainLength = readInt()
      session.maxSkip = readInt()
      repeat(readInt()) { session.skipped[ByteBuffer.wrap(bytes(36))] = bytes(32) }
      session
    }
  }
}
