/*
 * Attachments: a file sealed in 65,536-byte chunks with AES-256-GCM under a random key, the nonce
 * being the chunk index (8 bytes big-endian) ‖ 0 0 0 ‖ 1 on the last chunk, else 0; the sealed
 * file's BLAKE3-256 digest guards it as a whole.
 */
package com.quaviria.crypto

import org.bouncycastle.crypto.digests.Blake3Digest
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.GeneralSecurityException
import java.security.MessageDigest
import javax.crypto.Cipher

private const val CHUNK = 65536
private const val TAG = 16

private fun chunkCipher(mode: Int, key: ByteArray, index: Long, last: Boolean): Cipher {
  val nonce = ByteBuffer.allocate(12).putLong(index).put(byteArrayOf(0, 0, 0, if (last) 1 else 0)).array()
  return gcm(mode, key, nonce)
}

/** Hands each chunk of [size] bytes to [block] with its index and whether it is the last; an empty stream is one empty chunk. */
private fun InputStream.forEachChunk(size: Int, block: (ByteArray, Long, Boolean) -> Unit) {
  var index = 0L
  var chunk = readNBytes(size)
  while (true) {
    val next = if (chunk.size == size) readNBytes(size) else ByteArray(0)
    block(chunk, index++, next.isEmpty())
    if (next.isEmpty()) return
    chunk = next
  }
}

/** Returns key 32 ‖ BLAKE3-256 of the target 32 ‖ plaintext size (8, little-endian) ‖ chunk count (4, little-endian). */
internal fun encryptAttachment(source: File, target: File): ByteArray = io {
  val key = randomBytes(32)
  val digest = Blake3Digest(256)
  var size = 0L
  var chunks = 0
  source.inputStream().buffered().use { input ->
    target.outputStream().buffered().use { output ->
      input.forEachChunk(CHUNK) { chunk, index, last ->
        val sealed = chunkCipher(Cipher.ENCRYPT_MODE, key, index, last).doFinal(chunk)
        output.write(sealed)
        digest.update(sealed, 0, sealed.size)
        size += chunk.size
        chunks++
      }
    }
  }
  val record = ByteBuffer.allocate(76).order(ByteOrder.LITTLE_ENDIAN)
  record.put(key).put(ByteArray(32).also { digest.doFinal(it, 0) }).putLong(size).putInt(chunks).array()
}

/** Writes the plaintext to [target] only when the digest matches and every chunk opens in its place. */
internal fun decryptAttachment(key: ByteArray, source: File, target: File, blake3: ByteArray) {
  val digest = Blake3Digest(256)
  io { source.inputStream().use { input -> input.forEachChunk(CHUNK) { chunk, _, _ -> digest.update(chunk, 0, chunk.size) } } }
  if (!MessageDigest.isEqual(ByteArray(32).also { digest.doFinal(it, 0) }, blake3)) fail("zb-hash-mismatch")
  val partial = File(target.path + ".part")
  try {
    io {
      source.inputStream().buffered().use { input ->
        partial.outputStream().buffered().use { output ->
          input.forEachChunk(CHUNK + TAG) { chunk, index, last ->
            val plain = try {
              chunkCipher(Cipher.DECRYPT_MODE, key, index, last).doFinal(chunk)
            } catch (e: GeneralSecurityException) {
              fail("zb-decrypt-failed")
            }
            output.write(plain)
          }
        }
      }
      Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING)
    }
  } finally {
    partial.delete()
  }
}
