/*
 * Decodes a Base64 key, checks its length, turns the hex digest into bytes, and passes both with
 * two strings to nativeAttachmentDecrypt.
 */
package com.quaviria.crypto

import android.util.Base64

// One-shot attachment decrypt. The Base64 key must decode to 32 bytes;
// the decoded key is zeroed on every exit path.
internal object AttachmentDecryptFunction : (Array<Any?>) -> Unit {
  override fun invoke(args: Array<Any?>) {
    val encodedKeyB64: String = args[0] as String
    val sourcePath: String = args[1] as String
    val targetPath: String = args[2] as String
    val encodedBlake3Hex: String = args[3] as String
    val keyBytes = try {
      Base64.decode(encodedKeyB64, Base64.DEFAULT)
    } catch (_: IllegalArgumentException) {
      throw IllegalStateException("zb-invalid-input")
    }
    if (keyBytes.size != 32) {
      // This throw happens before the try that zeroes the key, so the rejected key is wiped here.
      keyBytes.fill(0)
      throw IllegalStateException("zb-invalid-input")
    }
    val blake3Bytes = ZeroBitCryptoModule.hexToBytes(encodedBlake3Hex)
    try {
      ZeroBitCrypto.nativeAttachmentDecrypt(keyBytes, sourcePath, targetPath, blake3Bytes)
    } finally {
      keyBytes.fill(0)
    }
  }
}
