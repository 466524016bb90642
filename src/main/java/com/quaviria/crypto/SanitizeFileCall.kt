/*
 * Calls nativeSanitizeFile with the two String arguments and returns a map holding its result
 * under "mime" and a stripped flag.
 */
package com.quaviria.crypto

class SanitizeFileCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    // The native call sets stripped[0] to 1 when it removed metadata from the file
    val stripped = IntArray(1)
    // Only a flag value of exactly 1 yields true; 0 or any other value yields false.
    return ZeroBitCrypto.nativeSanitizeFile(p1[0] as String, p1[1] as String, stripped).let { mapOf("mime" to it, "stripped" to (stripped[0] == 1)) }
  }
}
