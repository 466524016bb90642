/*
 * Stand-in for the host app (the Expo runtime and its JavaScript): creates ZeroBitCryptoModule and
 * calls its functions a line at a time from standard input, `functionName arg1 arg2 ...`.
 * An argument is a number (passed as Double, like JavaScript), `hex:0a1b...` (bytes), `null`, or
 * else a string. One line is printed per call, or `error: <message>` when the call throws.
 */
package host

import com.quaviria.crypto.ZeroBitCryptoModule

fun main() {
  val definition = ZeroBitCryptoModule().definition()
  for (line in generateSequence(::readLine)) {
    val words = line.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    if (words.isEmpty()) continue
    val args = words.drop(1).map(::parseArgument).toTypedArray()
    val output = try {
      format(definition.call(words[0], *args))
    } catch (e: Exception) {
      "error: ${e.message}"
    }
    println(output)
  }
}

private fun parseArgument(word: String): Any? = when {
  word == "null" -> null
  word.startsWith("hex:") -> ZeroBitCryptoModule.hexToBytes(word.substring(4))
  else -> word.toDoubleOrNull() ?: word
}

private fun format(value: Any?): String = when (value) {
  is ByteArray -> "hex:" + value.joinToString("") { "%02x".format(it) }
  is List<*> -> value.joinToString(", ", "[", "]") { format(it) }
  is Map<*, *> -> value.entries.joinToString(", ", "{", "}") { "${it.key}=${format(it.value)}" }
  else -> value.toString()
}
