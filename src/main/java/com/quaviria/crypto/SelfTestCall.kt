/*
 * Ignores the argument array entirely and returns the result of nativeSelfTest.
 */
package com.quaviria.crypto

class SelfTestCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeSelfTest()
  }
}
