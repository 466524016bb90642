/*
 * The module's own logic, behind every handler: one registry of handles (from 1 up, never reused)
 * for keys, identities, sessions, storages and MLS identities and groups, and the jobs that use
 * them. Errors are IllegalStateException with a zb-… code as the message.
 */
package com.quaviria.crypto

import mls.MlsGroup
import mls.MlsIdentity
import org.bouncycastle.crypto.AsymmetricCipherKeyPair
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMExtractor
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyGenerationParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMKeyPairGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPrivateKeyParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import java.io.File
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.spec.SecretKeySpec

/**
 * Every entry point resolves handles through take, so a handle of the wrong kind fails with
 * zb-invalid-handle instead of a ClassCastException.
 */
object ZeroBitCrypto {
  private val handles = ConcurrentHashMap<Long, Any>()
  private val nextHandle = AtomicLong(1)

  /**
   * getAndIncrement hands out 1, 2, 3 and so on. Nothing resets nextHandle, not even
   * nativeDestroyAll, so numbers never come back and 0 never names an object.
   */
  private fun register(value: Any): Long = nextHandle.getAndIncrement().also { handles[it] = value }

  /** The object behind [handle]; an unknown, destroyed or wrong-kind handle is zb-invalid-handle. */
  private inline fun <reified T : Any> take(handle: Long): T = handles[handle] as? T ?: fail("zb-invalid-handle")

  /**
   * take runs first, so an unknown or wrong-kind handle fails and nothing is removed.
   */
  private inline fun <reified T : Any> destroy(handle: Long) {
    take<T>(handle)
    handles.remove(handle)
  }

  /**
   * The only SecretKeySpec values ever registered come from nativeArgon2idDeriveWithSalt, so every
   * export, import and storage key must be derived there.
   */
  private fun keyOf(handle: Long): ByteArray = take<SecretKeySpec>(handle).encoded

  // Keys

  fun nativeGenerateIdentityKeyPair(out: LongArray): ByteArray {
    // The caller passes a one-slot array that receives the private key's handle; the public key is
    // returned.
    val key = X25519PrivateKeyParameters(secureRandom)
    out[0] = register(key)
    return publicOf(key)
  }

  fun nativeGenerateSignKeyPair(out: LongArray): ByteArray {
    val key = Ed25519PrivateKeyParameters(secureRandom)
    out[0] = register(key)
    return key.generatePublicKey().encoded
  }

  private fun kemKeyPair(): AsymmetricCipherKeyPair = MLKEMKeyPairGenerator().run {
    init(MLKEMKeyGenerationParameters(secureRandom, MLKEMParameters.ml_kem_768))
    generateKeyPair()
  }

  /**
   * Only the private key is registered. The encoded public key goes straight back to the caller.
   */
  fun nativeGenerateKemKeyPair(out: LongArray): ByteArray {
    val pair = kemKeyPair()
    out[0] = register(pair.private)
    return (pair.public as MLKEMPublicKeyParameters).encoded
  }

  fun nativeX25519Agreement(handle: Long, peerPublicKey: ByteArray): ByteArray {
    val key = take<X25519PrivateKeyParameters>(handle)
    // The handle is checked before the key length, so a bad handle is reported first. A peer key
    // must be exactly 32 bytes.
    if (peerPublicKey.size != 32) fail("zb-invalid-input")
    return agree(key, peerPublicKey)
  }

  /**
   * take's type is inferred from sign's first parameter, so only a handle of that kind passes.
   */
  fun nativeSign(handle: Long, message: ByteArray): ByteArray = sign(take(handle), message)

  fun nativeKemDecapsulate(handle: Long, ciphertext: ByteArray): ByteArray {
    val key = take<MLKEMPrivateKeyParameters>(handle)
    // 1088 bytes is the ML-KEM-768 ciphertext size; any other length fails before extraction.
    if (ciphertext.size != 1088) fail("zb-invalid-input")
    return MLKEMExtractor(key).extractSecret(ciphertext)
  }

  /**
   * Clears every object but leaves nextHandle as it is.
   */
  fun nativeDestroyAll() = handles.clear()

  /**
   * Uses throwaway keys and registers nothing. It checks X25519 agreement both ways, Ed25519 sign
   * and verify, an ML-KEM round trip, a seal/open round trip, and blake3 of empty input against
   * EMPTY_BLAKE3. && stops at the first false, and any exception gives false.
   */
  fun nativeSelfTest(): Boolean = try {
    val a = X25519PrivateKeyParameters(secureRandom)
    val b = X25519PrivateKeyParameters(secureRandom)
    val signKey = Ed25519PrivateKeyParameters(secureRandom)
    val message = "self-test".toByteArray()
    val kem = kemKeyPair()
    val encapsulated = MLKEMGenerator(secureRandom).generateEncapsulated(kem.public)
    val aesKey = randomBytes(32)
    agree(a, publicOf(b)).contentEquals(agree(b, publicOf(a))) &&
      verify(signKey.generatePublicKey().encoded, message, sign(signKey, message)) &&
      MLKEMExtractor(kem.private as MLKEMPrivateKeyParameters).extractSecret(encapsulated.encapsulation)
        .contentEquals(encapsulated.secret) &&
      open(aesKey, seal(aesKey, message)).contentEquals(message) &&
      blake3(ByteArray(0)).contentEquals(ZeroBitCryptoModule.hexToBytes(EMPTY_BLAKE3))
  } catch (e: Exception) {
    false
  }

  private const val EMPTY_BLAKE3 = "af1349b9f5f9a1a6a0404dea36dcc9499bcb25c9adc112b7cc9a93cae41f3262"

  // Argon2id

  private fun argon2id(password: ByteArray, salt: ByteArray, memKiB: Int, iterations: Int, parallelism: Int, length: Int): ByteArray {
    // Version 1.3 matches the v=19 written into encoded hashes. Memory is given in KiB.
    val parameters = Argon2Parameters.Builder(Argon2Parameters.ARGON2_id)
      .withVersion(Argon2Parameters.ARGON2_VERSION_13)
      .withSalt(salt)
      .withMemoryAsKB(memKiB)
      .withIterations(iterations)
      .withParallelism(parallelism)
      .build()
    return ByteArray(length).also { Argon2BytesGenerator().apply { init(parameters) }.generateBytes(password, it) }
  }

  /**
   * Unpadded Base64: a 16-byte salt is 22 characters and a 32-byte hash is 43.
   */
  private val base64 = Base64.getEncoder().withoutPadding()
  /**
   * Each cost field has at most nine digits, so the largest is 999999999 and toInt in verify
   * cannot overflow.
   */
  private val encodedHash =
    Regex("""[$]argon2id[$]v=19[$]m=(\d{1,9}),t=(\d{1,9}),p=(\d{1,9})[$]([A-Za-z0-9+/]+)[$]([A-Za-z0-9+/]+)""")

  /**
   * Each call takes a fresh 16-byte salt, so the same password gives a different string every
   * time. The costs are written into the string so verify can read them back.
   */
  fun nativeArgon2idHash(password: ByteArray, memKiB: Int, iterations: Int, parallelism: Int): ByteArray {
    val salt = randomBytes(16)
    val hash = argon2id(password, salt, memKiB, iterations, parallelism, 32)
    return "\$argon2id\$v=19\$m=$memKiB,t=$iterations,p=$parallelism\$${base64.encodeToString(salt)}\$${base64.encodeToString(hash)}"
      .toByteArray()
  }

  fun nativeArgon2idVerify(password: ByteArray, encoded: ByteArray): Boolean {
    // matchEntire requires the whole text to match. Other variants or versions, and any
    // surrounding text, raise zb-invalid-input instead of returning false.
    val match = encodedHash.matchEntire(String(encoded, Charsets.UTF_8)) ?: fail("zb-invalid-input")
    val (memKiB, iterations, parallelism, saltText, hashText) = match.destructured
    val (salt, hash) = try {
      // Java's decoder accepts the unpadded text the encoder wrote. Malformed Base64 becomes
      // zb-invalid-input.
      Base64.getDecoder().decode(saltText) to Base64.getDecoder().decode(hashText)
    } catch (e: IllegalArgumentException) {
      fail("zb-invalid-input")
    }
    // The hash is recomputed with the stored salt, the stored costs and the stored hash's length,
    // so a wrong password returns false rather than failing.
    val actual = argon2id(password, salt, memKiB.toInt(), iterations.toInt(), parallelism.toInt(), hash.size)
    return MessageDigest.isEqual(actual, hash)
  }

  /**
   * Returns the random salt and puts the key handle in out[0]. Giving that salt and the same costs
   * to nativeArgon2idDeriveWithSalt yields the same key again.
   */
  fun nativeArgon2idDerive(password: ByteArray, memKiB: Int, iterations: Int, parallelism: Int, out: LongArray): ByteArray {
    val salt = randomBytes(16)
    out[0] = nativeArgon2idDeriveWithSalt(password, salt, memKiB, iterations, parallelism)
    return salt
  }

  fun nativeArgon2idDeriveWithSalt(password: ByteArray, salt: ByteArray, memKiB: Int, iterations: Int, parallelism: Int): Long =
    register(SecretKeySpec(argon2id(password, salt, memKiB, iterations, parallelism, 32), "AES"))

  // Identities and sessions

  fun nativeCreateIdentity(): Long = register(Identity.create())

  /**
   * The 160-byte bundle never includes one-time prekeys; those come from nativePrekeysGenerate.
   */
  fun nativeIdentityExportBundle(identity: Long): ByteArray = take<Identity>(identity).bundle()

  fun nativePrekeysGenerate(identity: Long, startId: Int, count: Int): ByteArray =
    take<Identity>(identity).generatePrekeys(startId, count)

  fun nativeIdentityExportEncrypted(identity: Long, key: Long): ByteArray =
    seal(keyOf(key), take<Identity>(identity).encode())

  /**
   * The import gets a new handle, independent of any original that is still registered, so the two
   * can diverge.
   */
  fun nativeIdentityImportEncrypted(blob: ByteArray, key: Long): Long =
    register(Identity.decode(open(keyOf(key), blob)))

  fun nativeDestroyIdentity(identity: Long) = destroy<Identity>(identity)

  fun nativeEstablishSession(identity: Long, bundle: ByteArray, out: LongArray): ByteArray {
    val (session, init) = RatchetSession.initiate(take(identity), bundle)
    out[0] = register(session)
    return init
  }

  fun nativeAcceptSession(identity: Long, init: ByteArray, out: LongArray): ByteArray {
    // respond removes the one-time prekey it used from the identity behind this handle; the
    // initiator's identity public key is returned.
    val (session, peerIdentityKey) = RatchetSession.respond(take(identity), init)
    out[0] = register(session)
    return peerIdentityKey
  }

  fun nativeSessionEncrypt(session: Long, plaintext: ByteArray): ByteArray = take<RatchetSession>(session).encrypt(plaintext)

  /** Decrypts on a copy, kept only when the message opens: a failure leaves the session as it was. */
  fun nativeSessionDecrypt(session: Long, message: ByteArray): ByteArray {
    // An encode/decode round trip makes an independent copy. replace stores the copy only if the
    // handle is still registered, so a session destroyed in the meantime is not brought back.
    val work = RatchetSession.decode(take<RatchetSession>(session).encode())
    return work.decrypt(message).also { handles.replace(session, work) }
  }

  fun nativeSessionSetMaxSkip(session: Long, maxSkip: Int) {
    // This changes the live session. encode includes maxSkip, so exports and later decrypt copies
    // keep the new value.
    take<RatchetSession>(session).maxSkip = maxSkip
  }

  /**
   * The export includes the skipped message keys and maxSkip along with the chains.
   */
  fun nativeSessionExportEncrypted(session: Long, key: Long): ByteArray =
    seal(keyOf(key), take<RatchetSession>(session).encode())

  fun nativeSessionImportEncrypted(blob: ByteArray, key: Long): Long =
    register(RatchetSession.decode(open(keyOf(key), blob)))

  fun nativeDestroySession(session: Long) = destroy<RatchetSession>(session)

  // Attachments and files

  fun nativeAttachmentEncrypt(source: String, target: String): ByteArray = encryptAttachment(File(source), File(target))

  fun nativeAttachmentDecrypt(key: ByteArray, source: String, target: String, blake3: ByteArray) =
    decryptAttachment(key, File(source), File(target), blake3)

  fun nativeSniffMime(path: String): String = sniffMime(File(path))

  fun nativeSanitizeFile(source: String, target: String, stripped: IntArray): String =
    sanitizeFile(File(source), File(target), stripped)

  // Storage

  fun nativeStorageOpen(path: String, key: Long): Long = register(EncryptedStorage(File(path), keyOf(key)))

  fun nativeStorageGet(storage: Long, name: String): ByteArray? = take<EncryptedStorage>(storage).get(name)

  fun nativeStorageSet(storage: Long, name: String, value: ByteArray) = take<EncryptedStorage>(storage).set(name, value)

  fun nativeStorageDelete(storage: Long, name: String) = take<EncryptedStorage>(storage).delete(name)

  fun nativeStorageCompact(storage: Long) = take<EncryptedStorage>(storage).compact()

  fun nativeStorageClose(storage: Long) = destroy<EncryptedStorage>(storage)

  fun nativeDeviceUuidGetOrCreate(storage: Long): String {
    val store = take<EncryptedStorage>(storage)
    // The first call stores a random UUID under DEVICE_UUID; later calls return the stored text.
    store.get(DEVICE_UUID)?.let { return String(it, Charsets.UTF_8) }
    return UUID.randomUUID().toString().also { store.set(DEVICE_UUID, it.toByteArray()) }
  }

  private const val DEVICE_UUID = "device_uuid"

  // MLS, handed on to the group engine

  fun nativeMlsIdentityRestore(credential: ByteArray, seed: ByteArray, state: ByteArray, out: LongArray): ByteArray {
    val identity = MlsIdentity(credential, seed, state)
    // The handle goes to out[0] and the identity's signing public key is returned.
    out[0] = register(identity)
    return identity.signPublicKey
  }

  fun nativeMlsIdentitySignPk(identity: Long): ByteArray = take<MlsIdentity>(identity).signPublicKey

  fun nativeMlsKeyPackage(identity: Long): ByteArray = take<MlsIdentity>(identity).keyPackage()

  fun nativeMlsStateExport(identity: Long): ByteArray = take<MlsIdentity>(identity).exportState()

  fun nativeMlsIdentityDestroy(identity: Long) = destroy<MlsIdentity>(identity)

  fun nativeMlsGroupCreate(identity: Long, out: LongArray): ByteArray {
    val group = take<MlsIdentity>(identity).createGroup()
    out[0] = register(group)
    return group.groupId
  }

  fun nativeMlsGroupJoin(identity: Long, welcome: ByteArray, out: LongArray): ByteArray {
    val group = take<MlsIdentity>(identity).join(welcome)
    out[0] = register(group)
    return group.groupId
  }

  fun nativeMlsGroupLoad(identity: Long, groupId: ByteArray, out: LongArray) {
    // Only the handle is given back, through out[0].
    out[0] = register(take<MlsIdentity>(identity).group(groupId))
  }

  fun nativeMlsGroupAdd(group: Long, keyPackage: ByteArray): List<ByteArray> = take<MlsGroup>(group).add(keyPackage)

  fun nativeMlsGroupRemove(group: Long, leaf: Int): ByteArray = take<MlsGroup>(group).remove(leaf)

  fun nativeMlsGroupCommitPending(group: Long) = take<MlsGroup>(group).commitPending()

  fun nativeMlsGroupLeave(group: Long): ByteArray = take<MlsGroup>(group).leave()

  fun nativeMlsGroupEncrypt(group: Long, plaintext: ByteArray): ByteArray = take<MlsGroup>(group).encrypt(plaintext)

  /** A commit that removes this member makes it forget the group: the handle goes too. */
  fun nativeMlsGroupProcess(group: Long, message: ByteArray): ByteArray? {
    val state = take<MlsGroup>(group)
    // The result is still returned after the handle is dropped. Later calls with that handle,
    // including nativeMlsGroupDestroy, fail with zb-invalid-handle.
    return state.process(message).also { if (!state.active) handles.remove(group) }
  }

  fun nativeMlsGroupEpoch(group: Long): Long = take<MlsGroup>(group).epoch

  fun nativeMlsGroupEpochAuthenticator(group: Long): ByteArray = take<MlsGroup>(group).epochAuthenticator()

  fun nativeMlsGroupMembers(group: Long): List<ByteArray> = take<MlsGroup>(group).members()

  /**
   * destroy checks the kind first, so passing a non-group handle removes nothing.
   */
  fun nativeMlsGroupDestroy(group: Long) = destroy<MlsGroup>(group)
}
