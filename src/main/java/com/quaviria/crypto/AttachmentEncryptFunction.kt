/*
 * Calls nativeAttachmentEncrypt with two strings, splits the fixed-size result into its fields,
 * and returns them as a map holding a Base64 key, a lowercase hex digest, the size and the chunk
 * count.
 */
package com.quaviria.crypto

import android.util.Base64
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * One-shot attachment encrypt. The native result is a 76-byte record:
 * 32-byte key, 32-byte BLAKE3 digest, little-endian 8-byte size and
 * little-endian 4-byte chunk count. All intermediate buffers are zeroed
 * before returning.
 */
internal object AttachmentEncryptFunction : (Array<Any?>) -> Map<String, Any?> {
  override fun invoke(args: Array<Any?>): Map<String, Any?> {
    val sourcePath: String = args[0] as String
    val targetPath: String = args[1] as String
    val raw = ZeroBitCrypto.nativeAttachmentEncrypt(sourcePath, targetPath)
    try {
      // A wrong length throws IllegalStateException, and the outer finally still zeroes raw.
      check(raw.size == 76) { "zb-invalid-length" }
      val keyCopy = raw.copyOfRange(0, 32)
      val blake3Copy = raw.copyOfRange(32, 64)
      try {
        val size = ByteBuffer.wrap(raw, 64, 8)
          .order(ByteOrder.LITTLE_ENDIAN)
          .long
        val chunks = ByteBuffer.wrap(raw, 72, 4)
          .order(ByteOrder.LITTLE_ENDIAN)
          .int
        // The map is built before the inner finally runs, so the Base64 and hex strings exist
        // before the copies are zeroed; size becomes a Double.
        return mapOf(
          "key" to Base64.encodeToString(keyCopy, Base64.NO_WRAP),
          "blake3" to blake3Copy.joinToString("") { b ->
            val hex = "0123456789abcdef"
            // Bytes are signed, so 0xAB becomes -85, but masking each nibble with 0xf still yields
            // 'a' then 'b'.
            val int = b.toInt()
            "${hex[(int shr 4) and 0xf]}${hex[int and 0xf]}"
          },
          "size" to size.toDouble(),
          "chunks" to chunks,
        )
      } finally {
        keyCopy.fill(0)
        blake3Copy.fill(0)
      }
    } finally {
      raw.fill(0)
    }
  }
}
