/*
 * Stand-in MLS engine: a plain group protocol in place of an RFC 9420 library (none that runs on
 * both Arm and x86 is served). It keeps the shape that the module's MLS jobs rely on: identities
 * with an Ed25519 key from a seed, signed key packages with an X25519 init key, groups with epochs,
 * commits that seal the next epoch's fresh secret (X25519 + HKDF + AES-GCM) to each remaining
 * member's init key, welcomes sealed to the joiner's, and messages sealed under a key from the
 * epoch secret. It has no ratchet tree, no proposals but leave, and no per-message signatures.
 */
package mls

import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

private val random = SecureRandom()

private fun fail(code: String): Nothing = throw IllegalStateException(code)

private fun randomBytes(size: Int) = ByteArray(size).also(random::nextBytes)

private fun derive(secret: ByteArray, label: String) =
  ByteArray(32).also { HKDFBytesGenerator(SHA256Digest()).apply { init(HKDFParameters(secret, null, label.toByteArray())) }.generateBytes(it, 0, 32) }

private fun cipher(mode: Int, key: ByteArray, nonce: ByteArray, aad: ByteArray) =
  Cipher.getInstance("AES/GCM/NoPadding").apply {
    init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
    updateAAD(aad)
  }

private fun sealed(key: ByteArray, plaintext: ByteArray, aad: ByteArray = ByteArray(0)): ByteArray {
  val nonce = randomBytes(12)
  return nonce + cipher(Cipher.ENCRYPT_MODE, key, nonce, aad).doFinal(plaintext)
}

private fun opened(key: ByteArray, blob: ByteArray, aad: ByteArray = ByteArray(0)): ByteArray = try {
  cipher(Cipher.DECRYPT_MODE, key, blob.copyOf(12), aad).doFinal(blob, 12, blob.size - 12)
} catch (e: GeneralSecurityException) {
  fail("zb-decrypt-failed")
}

private fun dh(key: X25519PrivateKeyParameters, peer: ByteArray) =
  ByteArray(32).also { key.generateSecret(X25519PublicKeyParameters(peer, 0), it, 0) }

/** Ephemeral pub ‖ [plaintext] sealed under a key agreed with [initPublicKey]. */
private fun sealTo(initPublicKey: ByteArray, plaintext: ByteArray): ByteArray {
  val ephemeral = X25519PrivateKeyParameters(random)
  return ephemeral.generatePublicKey().encoded + sealed(derive(dh(ephemeral, initPublicKey), "init"), plaintext)
}

private fun openWith(initKey: X25519PrivateKeyParameters, blob: ByteArray): ByteArray {
  if (blob.size < 32 + 28) fail("zb-decrypt-failed")
  return opened(derive(dh(initKey, blob.copyOf(32)), "init"), blob.copyOfRange(32, blob.size))
}

private fun DataInputStream.bytes(size: Int) = ByteArray(size).also { readFully(it) }

private fun encoded(block: DataOutputStream.() -> Unit): ByteArray =
  ByteArrayOutputStream().also { DataOutputStream(it).block() }.toByteArray()

/** Reads [data]; a short or malformed one is zb-invalid-input. */
private fun <T> decoded(data: ByteArray, block: DataInputStream.() -> T): T = try {
  DataInputStream(data.inputStream()).block()
} catch (e: IOException) {
  fail("zb-invalid-input")
}

class Member(val credential: ByteArray, val signPublicKey: ByteArray, val initPublicKey: ByteArray)

private fun DataOutputStream.writeMembers(members: List<Member?>) {
  writeInt(members.size)
  for (member in members) {
    writeBoolean(member != null)
    if (member == null) continue
    writeInt(member.credential.size)
    write(member.credential + member.signPublicKey + member.initPublicKey)
  }
}

private fun DataInputStream.readMembers(): MutableList<Member?> =
  MutableList(readInt()) { if (readBoolean()) Member(bytes(readInt()), bytes(32), bytes(32)) else null }

/** Group id 16 ‖ epoch 8 ‖ epoch secret 32 ‖ own leaf 4 ‖ members: a group's state, and what a welcome gives. */
private fun DataOutputStream.writeGroup(groupId: ByteArray, epoch: Long, secret: ByteArray, leaf: Int, members: List<Member?>) {
  write(groupId)
  writeLong(epoch)
  write(secret)
  writeInt(leaf)
  writeMembers(members)
}

class MlsIdentity(private val credential: ByteArray, seed: ByteArray, state: ByteArray) {
  private val signKey = Ed25519PrivateKeyParameters(if (seed.size == 32) seed else fail("zb-invalid-input"), 0)
  val signPublicKey: ByteArray = signKey.generatePublicKey().encoded
  internal val initKeys = LinkedHashMap<ByteBuffer, X25519PrivateKeyParameters>()
  private val groups = LinkedHashMap<ByteBuffer, MlsGroup>()

  init {
    if (state.isNotEmpty()) decoded(state) {
      repeat(readInt()) { keep(X25519PrivateKeyParameters(bytes(32))) }
      repeat(readInt()) { keep(readGroup()) }
    }
  }

  private fun keep(initKey: X25519PrivateKeyParameters): ByteArray =
    initKey.generatePublicKey().encoded.also { initKeys[ByteBuffer.wrap(it)] = initKey }

  private fun keep(group: MlsGroup) = group.also { groups[ByteBuffer.wrap(group.groupId)] = it }

  internal fun forget(group: MlsGroup) = groups.remove(ByteBuffer.wrap(group.groupId))

  /** Credential ‖ signature pk ‖ a fresh init pk, then the Ed25519 signature of those. */
  fun keyPackage(): ByteArray {
    val body = credential + signPublicKey + keep(X25519PrivateKeyParameters(random))
    return body + Ed25519Signer().run {
      init(true, signKey)
      update(body, 0, body.size)
      generateSignature()
    }
  }

  fun createGroup(): MlsGroup {
    val me = Member(credential, signPublicKey, keep(X25519PrivateKeyParameters(random)))
    return keep(MlsGroup(this, randomBytes(16), 0, randomBytes(32), 0, mutableListOf(me)))
  }

  fun join(welcome: ByteArray): MlsGroup {
    val initKey = initKeys[ByteBuffer.wrap(welcome.copyOf(32))] ?: fail("zb-invalid-input")
    val info = openWith(initKey, welcome.copyOfRange(32, welcome.size))
    return keep(decoded(info) { readGroup() })
  }

  /** A group as [writeGroup] wrote it. */
  private fun DataInputStream.readGroup() = MlsGroup(this@MlsIdentity, bytes(16), readLong(), bytes(32), readInt(), readMembers())

  fun group(groupId: ByteArray): MlsGroup = groups[ByteBuffer.wrap(groupId)] ?: fail("zb-unknown-group")

  /** The init keys and the groups, for a restore with the same credential and seed. */
  fun exportState(): ByteArray = encoded {
    writeInt(initKeys.size)
    initKeys.values.forEach { write(it.encoded) }
    writeInt(groups.size)
    groups.values.forEach { it.write(this) }
  }
}

class MlsGroup internal constructor(
  private val identity: MlsIdentity,
  val groupId: ByteArray,
  epoch: Long,
  private var secret: ByteArray,
  private val leaf: Int,
  private var leaves: MutableList<Member?>,
) {
  var epoch = epoch
    private set
  var active = true
    private set
  private var pending: Pair<MutableList<Member?>, ByteArray>? = null

  internal fun write(out: DataOutputStream) = out.writeGroup(groupId, epoch, secret, leaf, leaves)

  fun epochAuthenticator(): ByteArray = derive(secret, "authenticator")

  fun members(): List<ByteArray> = leaves.filterNotNull().map { it.credential }

  /** Stages the joiner's leaf; returns [commit, welcome]. */
  fun add(keyPackage: ByteArray): List<ByteArray> {
    if (keyPackage.size < 128) fail("zb-invalid-input")
    val body = keyPackage.copyOf(keyPackage.size - 64)
    val joiner = Member(body.copyOf(body.size - 64), body.copyOfRange(body.size - 64, body.size - 32),
      body.copyOfRange(body.size - 32, body.size))
    val valid = Ed25519Signer().run {
      init(false, Ed25519PublicKeyParameters(joiner.signPublicKey, 0))
      update(body, 0, body.size)
      verifySignature(keyPackage.copyOfRange(body.size, keyPackage.size))
    }
    if (!valid) fail("zb-bad-signature")
    val next = leaves.toMutableList().apply { add(joiner) }
    val commit = stage(next)
    val info = encoded { writeGroup(groupId, epoch + 1, pending!!.second, next.size - 1, next) }
    return listOf(commit, joiner.initPublicKey + sealTo(joiner.initPublicKey, info))
  }

  fun remove(leaf: Int): ByteArray {
    if (leaves.getOrNull(leaf) == null) fail("zb-invalid-input")
    return stage(leaves.toMutableList().apply { set(leaf, null) })
  }

  /** The next epoch's member list and its fresh secret sealed to each of them. */
  private fun stage(next: MutableList<Member?>): ByteArray {
    val nextSecret = randomBytes(32)
    pending = next to nextSecret
    return frame(COMMIT, encoded {
      writeMembers(next)
      next.forEachIndexed { index, member ->
        if (member != null) {
          writeInt(index)
          write(sealTo(member.initPublicKey, nextSecret))
        }
      }
    })
  }

  fun commitPending() {
    val (next, nextSecret) = pending ?: fail("zb-invalid-input")
    advance(next, nextSecret)
  }

  private fun advance(next: MutableList<Member?>, nextSecret: ByteArray) {
    leaves = next
    secret = nextSecret
    epoch++
    pending = null
  }

  fun encrypt(plaintext: ByteArray): ByteArray = frame(APPLICATION, plaintext)

  fun leave(): ByteArray = frame(LEAVE, ByteArray(0))

  /** Group id 16 ‖ epoch 8 ‖ sender leaf 4 ‖ (type ‖ payload) sealed under the epoch's message key. */
  private fun frame(type: Byte, payload: ByteArray): ByteArray {
    val header = ByteBuffer.allocate(HEADER).put(groupId).putLong(epoch).putInt(leaf).array()
    return header + sealed(derive(secret, "message"), byteArrayOf(type) + payload, header)
  }

  /** An application message gives its plaintext; a commit or a leave is applied and gives null. */
  fun process(message: ByteArray): ByteArray? {
    if (message.size < HEADER + 29) fail("zb-invalid-input")
    val header = ByteBuffer.wrap(message, 0, HEADER)
    if (!ByteArray(16).also { header.get(it) }.contentEquals(groupId)) fail("zb-unknown-group")
    if (header.long != epoch) fail("zb-wrong-epoch")
    val sender = header.int
    val body = opened(derive(secret, "message"), message.copyOfRange(HEADER, message.size), message.copyOf(HEADER))
    val payload = body.copyOfRange(1, body.size)
    when (body[0]) {
      APPLICATION -> return payload
      COMMIT -> applyCommit(payload)
      else -> if (sender in leaves.indices && sender != leaf) leaves[sender] = null
    }
    return null
  }

  /** Takes this member's sealed secret and moves to the next epoch; a member the commit drops forgets the group. */
  private fun applyCommit(payload: ByteArray) = decoded(payload) {
    val next = readMembers()
    val mine = next.getOrNull(leaf)
    if (mine == null) {
      active = false
      identity.forget(this@MlsGroup)
      return@decoded
    }
    val initKey = identity.initKeys[ByteBuffer.wrap(mine.initPublicKey)] ?: fail("zb-invalid-input")
    var nextSecret: ByteArray? = null
    repeat(next.count { it != null }) {
      val index = readInt()
      val sealedSecret = bytes(32 + 12 + 32 + 16)
      if (index == leaf) nextSecret = openWith(initKey, sealedSecret)
    }
    advance(next, nextSecret ?: fail("zb-invalid-input"))
  }

  private companion object {
    const val HEADER = 16 + 8 + 4
    const val APPLICATION: Byte = 0
    const val COMMIT: Byte = 1
    const val LEAVE: Byte = 2
  }
}
