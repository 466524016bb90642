/*
 * Checks the module's key handles against BouncyCastle as an independent implementation. It covers
 * X25519 agreement in both directions, Ed25519 signature verification, ML-KEM-768 decapsulation of
 * a BouncyCastle encapsulation, and the Argon2id encoded-hash format and verification. It also
 * checks the error codes for wrongly sized inputs, a handle of the wrong kind, handles after
 * nativeDestroyAll, and wrong argument counts or types.
 */
package com.quaviria.crypto

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.pqc.crypto.mlkem.MLKEMGenerator
import org.bouncycastle.pqc.crypto.mlkem.MLKEMParameters
import org.bouncycastle.pqc.crypto.mlkem.MLKEMPublicKeyParameters
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.SecureRandom

@RunWith(RobolectricTestRunner::class)
class KeysTest {
  @Test
  fun agreementIsEqualBothWays() {
    // pair gives the private key's handle as JavaScript holds it and the public key bytes.
    val (alice, alicePublic) = pair("nativeGenerateIdentityKeyPair")
    val (bob, bobPublic) = pair("nativeGenerateIdentityKeyPair")
    // Each side combines its own handle with the other's public key, and both must reach the same
    // 32-byte secret.
    val secret = bytes("nativeX25519Agreement", alice, bobPublic)
    assertEquals(32, secret.size)
    assertArrayEquals(secret, bytes("nativeX25519Agreement", bob, alicePublic))
  }

  @Test
  fun signatureVerifiesWithBouncyCastle() {
    val (key, publicKey) = pair("nativeGenerateSignKeyPair")
    val message = "hello".toByteArray()
    val signature = bytes("nativeSign", key, message)
    // init(false, ...) sets the signer up to verify, reading the 32-byte public key from offset 0.
    val verifier = Ed25519Signer().apply { init(false, Ed25519PublicKeyParameters(publicKey, 0)) }
    verifier.update(message, 0, message.size)
    assertTrue(verifier.verifySignature(signature))
  }

  @Test
  fun kemDecapsulatesBouncyCastlesEncapsulation() {
    val (key, publicKey) = pair("nativeGenerateKemKeyPair")
    // 1184 bytes is the ML-KEM-768 public key size.
    assertEquals(1184, publicKey.size)
    val encapsulated = MLKEMGenerator(SecureRandom())
      .generateEncapsulated(MLKEMPublicKeyParameters(MLKEMParameters.ml_kem_768, publicKey))
    assertArrayEquals(encapsulated.secret, bytes("nativeKemDecapsulate", key, encapsulated.encapsulation))
    // One byte short of the 1088-byte ML-KEM-768 ciphertext.
    assertFails("zb-invalid-input") { call("nativeKemDecapsulate", key, ByteArray(1087)) }
  }

  @Test
  fun argon2idHashVerifiesOnlyItsPassword() {
    // Memory, iterations and parallelism are passed as Doubles. In the encoded string, 22 unpadded
    // base64 characters hold a 16-byte salt and 43 hold a 32-byte hash.
    val encoded = bytes("nativeArgon2idHash", "secret".toByteArray(), 64.0, 1.0, 1.0)
    assertTrue(String(encoded).matches(Regex("""[$]argon2id[$]v=19[$]m=64,t=1,p=1[$][A-Za-z0-9+/]{22}[$][A-Za-z0-9+/]{43}""")))
    assertEquals(true, call("nativeArgon2idVerify", "secret".toByteArray(), encoded))
    assertEquals(false, call("nativeArgon2idVerify", "other".toByteArray(), encoded))
    // A string that is not an argon2id encoding is an input error, not a false result.
    assertFails("zb-invalid-input") { call("nativeArgon2idVerify", "secret".toByteArray(), "\$argon2i\$v=19".toByteArray()) }
  }

  @Test
  fun selfTestPasses() {
    assertEquals(true, call("nativeSelfTest"))
  }

  @Test
  fun errorPaths() {
    val (key, _) = pair("nativeGenerateIdentityKeyPair")
    assertFails("zb-invalid-input") { call("nativeX25519Agreement", key, ByteArray(31)) }
    val (signKey, _) = pair("nativeGenerateSignKeyPair")
    // A key-agreement handle is refused for signing, so handles are checked by kind as well as by
    // existence.
    assertFails("zb-invalid-handle") { call("nativeSign", key, ByteArray(1)) }
    call("nativeDestroyAll")
    // After nativeDestroyAll, even the signing handle created before it is invalid.
    assertFails("zb-invalid-handle") { call("nativeSign", signKey, ByteArray(1)) }
    // A wrong argument count raises IllegalArgumentException, whose message starts with the
    // function name. assertFails catches only IllegalStateException, so this case uses
    // runCatching.
    val wrongCount = runCatching { call("nativeSign", signKey) }.exceptionOrNull()
    assertTrue(wrongCount is IllegalArgumentException && wrongCount.message!!.startsWith("nativeSign"))
    // A string where a handle is expected must fail, whatever the exception.
    assertFalse(runCatching { call("nativeSign", "1", ByteArray(1)) }.isSuccess)
  }
}
