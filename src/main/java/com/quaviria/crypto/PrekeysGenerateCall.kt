/*
 * Converts argument 0 to Long and arguments 1 and 2 to Int for nativePrekeysGenerate; a Double
 * such as 2.7 becomes 2.
 */
package com.quaviria.crypto

class PrekeysGenerateCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativePrekeysGenerate((p1[0] as Number).toLong(), (p1[1] as Number).toInt(), (p1[2] as Number).toInt())
  }
}
