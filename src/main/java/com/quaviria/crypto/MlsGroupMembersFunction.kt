/*
 * Narrows the first argument slot to a Long handle and returns the result of nativeMlsGroupMembers
 * unchanged.
 */
package com.quaviria.crypto

object MlsGroupMembersFunction : Function1<Array<Any?>, Any?> {
  override fun invoke(p1: Array<Any?>): Any? {
    val handleValue = (p1[0] as Number).toLong()
    return ZeroBitCrypto.nativeMlsGroupMembers(handleValue)
  }
}
