/*
 * Ignores the argument array entirely and returns the result of nativeCreateIdentity unchanged.
 */
package com.quaviria.crypto

class CreateIdentityCall : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    return ZeroBitCrypto.nativeCreateIdentity()
  }
}
