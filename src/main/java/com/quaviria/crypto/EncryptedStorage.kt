/*
 * Encrypted key-value storage: one file of records, each a 4-byte length ‖ a value sealed with the
 * storage key (set: 1 ‖ name ‖ value, delete: 0 ‖ name), appended per change and replayed on open.
 */
package com.quaviria.crypto

import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileOutputStream
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * Keeps every entry in an in-memory map that the constructor rebuilds by replaying the file's
 * records in order, so a later record for a name overrides an earlier one. Each set or delete
 * appends one sealed record and then updates the map. compact rewrites the file from the map
 * alone.
 */
internal class EncryptedStorage(private val file: File, private val key: ByteArray) {
  private val entries = LinkedHashMap<String, ByteArray>()

  init {
    io {
      file.createNewFile()
      DataInputStream(file.inputStream().buffered()).use { input ->
        while (true) {
          val length = try {
            input.readInt()
          } catch (e: EOFException) {
            break
          }
          // Rejects a negative length, or one longer than the whole file, before allocating. A
          // record cut short fails in readFully instead, and io reports that as zb-io.
          if (length < 0 || length > file.length()) fail("zb-decrypt-failed")
          replay(open(key, input.bytes(length)))
        }
      }
    }
  }

  private fun replay(record: ByteArray) = DataInputStream(record.inputStream()).run {
    val set = readBoolean()
    val name = readUTF()
    // The value is the rest of the record, because record writes it with no length prefix. A
    // delete record carries no value.
    if (set) entries[name] = readBytes() else entries.remove(name)
  }

  private fun record(set: Boolean, name: String, value: ByteArray): ByteArray {
    val bytes = ByteArrayOutputStream()
    DataOutputStream(bytes).run {
      writeBoolean(set)
      writeUTF(name)
      write(value)
    }
    return seal(key, bytes.toByteArray())
  }

  private fun write(to: File, append: Boolean, records: List<ByteArray>) = io {
    DataOutputStream(FileOutputStream(to, append).buffered()).use { output ->
      for (sealed in records) {
        output.writeInt(sealed.size)
        output.write(sealed)
      }
    }
  }

  fun get(name: String): ByteArray? = entries[name]?.copyOf()

  fun set(name: String, value: ByteArray) {
    // The map changes only after the append succeeds, so a failed write leaves memory matching the
    // file.
    write(file, true, listOf(record(true, name, value)))
    entries[name] = value.copyOf()
  }

  fun delete(name: String) {
    write(file, true, listOf(record(false, name, ByteArray(0))))
    entries.remove(name)
  }

  /** Rewrites the file with the live entries only: a temporary file, then a rename. */
  fun compact() {
    val temporary = File(file.path + ".tmp")
    // Each record is sealed again under a fresh nonce, in the map's insertion order.
    write(temporary, false, entries.map { (name, value) -> record(true, name, value) })
    io { Files.move(temporary.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE) }
  }
}
