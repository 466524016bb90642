/*
 * Drives the attachment, sanitizing and MIME-sniffing handlers through the same by-name call path
 * the host uses, on real files in a temporary folder. Encryption results are checked against the
 * sealed file's length, chunk count and blake3 hex, and decryption must reproduce the plaintext
 * exactly. Altered, truncated or reordered sealed files must be refused without leaving a target
 * file. The segment and chunk helpers assemble minimal JPEG and PNG files byte by byte, so the
 * expected sanitized output can be compared in full.
 */
package com.quaviria.crypto

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.random.Random

/**
 * Robolectric runs these tests on the JVM with a simulated Android framework.
 */
@RunWith(RobolectricTestRunner::class)
class FilesTest {
  @get:Rule
  val folder = TemporaryFolder()

  private fun file(name: String, bytes: ByteArray) = folder.root.resolve(name).apply { writeBytes(bytes) }

  private fun target(name: String) = folder.root.resolve(name)

  /**
   * The returned record carries at least "key", "size", "chunks" and "blake3", and decrypt reads
   * "key" and "blake3" back from it.
   */
  private fun encrypt(source: File, target: File) = call("nativeAttachmentEncrypt", source.path, target.path) as Map<*, *>

  /**
   * The expected hash defaults to the record's own, and tests pass other values to reach the hash
   * and input checks.
   */
  private fun decrypt(record: Map<*, *>, source: File, target: File, blake3: String = record["blake3"] as String) =
    call("nativeAttachmentDecrypt", record["key"], source.path, target.path, blake3)

  /**
   * Writes each byte of the blake3 result as two lowercase hex digits, the same form as the
   * record's "blake3".
   */
  private fun blake3Hex(file: File) = blake3(file.readBytes()).joinToString("") { "%02x".format(it) }

  @Test
  fun attachmentsRoundTrip() {
    // Example: 3 * 65536 + 100 = 196708 bytes gives three full chunks and a 100-byte tail, so 4
    // chunks. An empty file still yields 1 chunk.
    for ((size, chunks) in listOf(3 * 65536 + 100 to 4, 0 to 1)) {
      val plain = file("plain$size", Random.nextBytes(size))
      val sealed = target("sealed$size")
      val record = encrypt(plain, sealed)
      // Size comes back as a Double, as JavaScript numbers do, while chunks compares as an Int.
      assertEquals(size.toDouble(), record["size"])
      assertEquals(chunks, record["chunks"])
      // Each chunk adds 16 bytes. Example: 196708 + 4 * 16 = 196772, and the empty file seals to
      // 16 bytes.
      assertEquals(size.toLong() + 16 * chunks, sealed.length())
      // The hash covers the sealed ciphertext, not the plaintext.
      assertEquals(blake3Hex(sealed), record["blake3"])
      val out = target("out$size")
      decrypt(record, sealed, out)
      assertArrayEquals(plain.readBytes(), out.readBytes())
    }
  }

  @Test
  fun alteredAttachmentsAreRefusedAndLeaveNoTarget() {
    val sealed = target("sealed")
    val record = encrypt(file("plain", Random.nextBytes(2 * 65536 + 10)), sealed)
    val out = target("out")
    // A well-formed but wrong expected hash is reported as zb-hash-mismatch.
    assertFails("zb-hash-mismatch") { decrypt(record, sealed, out, "00".repeat(32)) }
    val bytes = sealed.readBytes()
    // Size of one full sealed chunk, 65552 bytes. The 2 * 65536 + 10 byte plaintext seals to three
    // chunks.
    val chunk = 65536 + 16
    // Each altered file is checked against its own blake3, so it passes the hash check and the
    // refusal must come from decryption: a flipped byte, the last chunk cut off, and the first two
    // chunks swapped.
    val flipped = bytes.copyOf().also { it[5] = (it[5] + 1).toByte() }
    val cut = bytes.copyOf(2 * chunk)
    val swapped = bytes.copyOfRange(chunk, 2 * chunk) + bytes.copyOf(chunk) + bytes.copyOfRange(2 * chunk, bytes.size)
    for (broken in listOf(flipped, cut, swapped)) {
      val source = file("broken", broken)
      assertFails("zb-decrypt-failed") { decrypt(record, source, out, blake3Hex(source)) }
      // A failed decryption must not leave a partial plaintext behind.
      assertFalse(out.exists())
    }
    // Non-hex characters and an odd-length hash are input errors rather than mismatches.
    assertFails("zb-invalid-input") { decrypt(record, sealed, out, "zz".repeat(32)) }
    assertFails("zb-invalid-input") { decrypt(record, sealed, out, "abc") }
  }

  /**
   * A JPEG marker segment is FF, the marker byte, then a two-byte big-endian length that counts
   * itself. Example: "JFIF" gives FF E0 00 06. The high length byte is always 0 here.
   */
  private fun segment(marker: Int, payload: String) =
    byteArrayOf(0xFF.toByte(), marker.toByte(), 0, (payload.length + 2).toByte()) + payload.toByteArray()

  /**
   * A PNG chunk is the length from intBytes, the type, the data, then four zero bytes where the
   * CRC goes. The sanitizer still accepts these chunks.
   */
  private fun chunk(type: String, data: String) =
    intBytes(data.length) + type.toByteArray() + data.toByteArray() + ByteArray(4)

  private fun sanitize(source: File, target: File) = call("nativeSanitizeFile", source.path, target.path) as Map<*, *>

  @Test
  fun sanitizeDropsMetadataOnly() {
    val soi = byteArrayOf(0xFF.toByte(), 0xD8.toByte())
    // Start-of-scan segment, then some scan data, then the FF D9 end marker.
    val scan = segment(0xDA, "scan") + byteArrayOf(1, 2, 3, 0xFF.toByte(), 0xD9.toByte())
    // APP1 (Exif) and the FE comment must be dropped, while APP0 and the scan must be kept as they
    // are.
    val jpeg = file("a.jpg", soi + segment(0xE0, "JFIF") + segment(0xE1, "Exif") + segment(0xFE, "comment") + scan)
    assertEquals(mapOf("mime" to "image/jpeg", "stripped" to true), sanitize(jpeg, target("a.out")))
    assertArrayEquals(soi + segment(0xE0, "JFIF") + scan, target("a.out").readBytes())

    val signature = "\u0089PNG\r\n\u001A\n".toByteArray(Charsets.ISO_8859_1)
    // The tEXt chunk must be dropped and IHDR and IEND kept.
    val png = file("b.png", signature + chunk("IHDR", "header") + chunk("tEXt", "Author") + chunk("IEND", ""))
    assertEquals(mapOf("mime" to "image/png", "stripped" to true), sanitize(png, target("b.out")))
    assertArrayEquals(signature + chunk("IHDR", "header") + chunk("IEND", ""), target("b.out").readBytes())

    // With nothing to strip, "stripped" is false and the output is a byte-identical copy.
    val clean = file("c.jpg", soi + segment(0xE0, "JFIF") + scan)
    assertEquals(mapOf("mime" to "image/jpeg", "stripped" to false), sanitize(clean, target("c.out")))
    assertArrayEquals(clean.readBytes(), target("c.out").readBytes())
  }

  @Test
  fun mimeTypesAreSniffed() {
    // Leading bytes for each type: the WebP sample leaves the RIFF size as zero bytes, the MP4
    // sample has "ftyp" at offset 4, and unmatched content falls back to application/octet-stream.
    val samples = mapOf(
      "image/jpeg" to "\u00FF\u00D8\u00FF\u00E0", "image/png" to "\u0089PNG\r\n\u001A\n", "image/gif" to "GIF89a",
      "image/webp" to "RIFF\u0000\u0000\u0000\u0000WEBP", "application/pdf" to "%PDF-1.7", "video/mp4" to "\u0000\u0000\u0000\u0018ftypmp42",
      "application/zip" to "PK\u0003\u0004", "application/octet-stream" to "plain text",
    )
    for ((mime, head) in samples) {
      // ISO_8859_1 turns each character from U+0000 to U+00FF into exactly one byte, so these
      // strings are exact byte patterns.
      assertEquals(mime, call("nativeSniffMime", file("sample", head.toByteArray(Charsets.ISO_8859_1)).path))
    }
    assertFails("zb-io") { call("nativeSniffMime", target("missing").path) }

    val promise = RecordingPromise()
    // The promise-shaped handler is called directly with an argument array and must resolve
    // exactly once, with the sniffed type.
    SniffMimePromiseCall()(arrayOf(file("promised", "%PDF-1.7".toByteArray()).path), promise)
    assertEquals(listOf<Any?>("application/pdf"), promise.resolved)
  }
}
