/*
 * The primitives that ZeroBitCrypto's jobs share: errors, randomness, X25519, Ed25519, HKDF,
 * HMAC, AES-256-GCM sealing and BLAKE3, on Bouncy Castle and the JDK.
 */
package com.quaviria.crypto

import org.bouncycastle.crypto.digests.Blake3Digest
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import java.io.DataInputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

internal val secureRandom = SecureRandom()

/** Throws the contract's error: its code is the message. */
internal fun fail(code: String): Nothing = throw IllegalStateException(code)

internal fun randomBytes(size: Int): ByteArray = ByteArray(size).also(secureRandom::nextBytes)

/** Runs file work, turning an I/O failure (a missing file among them) into zb-io. */
internal inline fun <T> io(block: () -> T): T =
  try {
    block()
  } catch (e: IOException) {
    fail("zb-io")
  }

internal fun intBytes(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()

internal fun DataInputStream.bytes(size: Int): ByteArray = ByteArray(size).also { readFully(it) }

internal fun publicOf(key: X25519PrivateKeyParameters): ByteArray = key.generatePublicKey().encoded

/** X25519 agreement; a peer key that gives the all-zero secret is zb-invalid-input. */
internal fun agree(key: X25519PrivateKeyParameters, peer: ByteArray): ByteArray {
  val secret = ByteArray(32)
  try {
    key.generateSecret(X25519PublicKeyParameters(peer, 0), secret, 0)
  } catch (e: IllegalStateException) {
    fail("zb-invalid-input")
  }
  return secret
}

internal fun sign(key: Ed25519PrivateKeyParameters, message: ByteArray): ByteArray =
  Ed25519Signer().run {
    init(true, key)
    update(message, 0, message.size)
    generateSignature()
  }

internal fun verify(publicKey: ByteArray, message: ByteArray, signature: ByteArray): Boolean =
  Ed25519Signer().run {
    init(false, Ed25519PublicKeyParameters(publicKey, 0))
    update(message, 0, message.size)
    verifySignature(signature)
  }

internal fun hkdf(ikm: ByteArray, salt: ByteArray?, info: String, length: Int): ByteArray =
  ByteArray(length).also {
    HKDFBytesGenerator(SHA256Digest()).apply { init(HKDFParameters(ikm, salt, info.toByteArray())) }
      .generateBytes(it, 0, length)
  }

internal fun hmac(key: ByteArray, data: ByteArray): ByteArray =
  Mac.getInstance("HmacSHA256").run {
    init(SecretKeySpec(key, "HmacSHA256"))
    doFinal(data)
  }

internal fun gcm(mode: Int, key: ByteArray, nonce: ByteArray, aad: ByteArray? = null): Cipher =
  Cipher.getInstance("AES/GCM/NoPadding").apply {
    init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
    aad?.let(::updateAAD)
  }

/** AES-256-GCM under a fresh 12-byte nonce: nonce ‖ ciphertext and tag. */
internal fun seal(key: ByteArray, plaintext: ByteArray, aad: ByteArray? = null): ByteArray {
  val nonce = randomBytes(12)
  return nonce + gcm(Cipher.ENCRYPT_MODE, key, nonce, aad).doFinal(plaintext)
}

/** Opens what [seal] made; a wrong key or an altered blob is zb-decrypt-failed. */
internal fun open(key: ByteArray, blob: ByteArray, aad: ByteArray? = null): ByteArray {
  if (blob.size < 12 + 16) fail("zb-decrypt-failed")
  return try {
    gcm(Cipher.DECRYPT_MODE, key, blob.copyOf(12), aad).doFinal(blob, 12, blob.size - 12)
  } catch (e: GeneralSecurityException) {
    fail("zb-decrypt-failed")
  }
}

internal fun blake3(data: ByteArray): ByteArray =
  Blake3Digest(256).run {
    update(data, 0, data.size)
    ByteArray(32).also { doFinal(it, 0) }
  }
