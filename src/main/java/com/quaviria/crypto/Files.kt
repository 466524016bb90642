/*
 * Files: the MIME type told by a file's leading bytes, and a copy without metadata (JPEG APP1–APP15
 * and COM segments, PNG tEXt, zTXt, iTXt, eXIf and tIME chunks).
 */
package com.quaviria.crypto

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer

private fun ByteArray.has(offset: Int, magic: String): Boolean =
  size >= offset + magic.length && magic.indices.all { this[offset + it] == magic[it].code.toByte() }

private fun mimeOf(head: ByteArray): String = when {
  head.has(0, "\u00FF\u00D8\u00FF") -> "image/jpeg"
  head.has(0, "\u0089PNG\r\n\u001A\n") -> "image/png"
  head.has(0, "GIF87a") || head.has(0, "GIF89a") -> "image/gif"
  head.has(0, "RIFF") && head.has(8, "WEBP") -> "image/webp"
  head.has(0, "%PDF-") -> "application/pdf"
  head.has(4, "ftyp") -> "video/mp4"
  head.has(0, "PK\u0003\u0004") -> "application/zip"
  else -> "application/octet-stream"
}

internal fun sniffMime(file: File): String = mimeOf(io { file.inputStream().use { it.readNBytes(12) } })

/** Copies [source] to [target] without metadata; stripped[0] is 1 when something went. Returns the MIME type. */
internal fun sanitizeFile(source: File, target: File, stripped: IntArray): String {
  val data = io { source.readBytes() }
  val mime = mimeOf(data)
  val clean = when (mime) {
    "image/jpeg" -> stripJpeg(data)
    "image/png" -> stripPng(data)
    else -> data
  }
  io { target.writeBytes(clean) }
  stripped[0] = if (clean.size < data.size) 1 else 0
  return mime
}

/** Drops APP1–APP15 and COM segments before the scan; the scan and what follows are copied as they are. */
private fun stripJpeg(data: ByteArray): ByteArray {
  val out = ByteArrayOutputStream()
  out.write(data, 0, 2)
  var position = 2
  while (position + 4 <= data.size && data[position] == 0xFF.toByte()) {
    val marker = data[position + 1].toInt() and 0xFF
    if (marker == 0xDA) break
    val end = position + 2 + ((data[position + 2].toInt() and 0xFF) shl 8 or (data[position + 3].toInt() and 0xFF))
    if (end > data.size) break
    if (marker !in 0xE1..0xEF && marker != 0xFE) out.write(data, position, end - position)
    position = end
  }
  out.write(data, position, data.size - position)
  return out.toByteArray()
}

private val pngMetadata = setOf("tEXt", "zTXt", "iTXt", "eXIf", "tIME")

/** Drops the metadata chunks; each chunk is length 4 ‖ type 4 ‖ data ‖ CRC 4. */
private fun stripPng(data: ByteArray): ByteArray {
  val out = ByteArrayOutputStream()
  out.write(data, 0, 8)
  var position = 8
  while (position + 12 <= data.size) {
    val length = ByteBuffer.wrap(data, position, 4).int
    if (length < 0 || length > data.size - position - 12) break
    val end = position + 12 + length
    if (String(data, position + 4, 4, Charsets.ISO_8859_1) !in pngMetadata) out.write(data, position, end - position)
    position = end
  }
  out.write(data, position, data.size - position)
  return out.toByteArray()
}
