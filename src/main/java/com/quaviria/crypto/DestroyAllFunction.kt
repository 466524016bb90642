/*
 * Ignores its arguments, calls nativeDestroyAll, and returns Unit.
 */
package com.quaviria.crypto

object DestroyAllFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    ZeroBitCrypto.nativeDestroyAll()
    return Unit
  }
}
