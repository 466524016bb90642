/*
 * Converts argument 0 to Long and argument 1 to Int, then returns nativeSessionSetMaxSkip's
 * result.
 */
package com.quaviria.crypto

class SessionSetMaxSkipCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeSessionSetMaxSkip((p1[0] as Number).toLong(), (p1[1] as Number).toInt())
  }
}
