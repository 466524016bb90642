/*
 * Converts argument 0 from any Number to Long and returns nativeDestroySession's result.
 */
package com.quaviria.crypto

class ZeroBitCryptoModuleDefinitionLambda68InlinedFunction119 : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeDestroySession((p1[0] as Number).toLong())
  }
}
