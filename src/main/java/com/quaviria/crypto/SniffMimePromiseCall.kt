/*
 * Implements a two-parameter function over an argument array and an expo Promise; the body passes
 * the first argument as the path to nativeSniffMime and resolves the Promise with its result.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

class SniffMimePromiseCall : Function2<Array<Any?>, Promise, Unit> {
  override fun invoke(p1: Array<Any?>, p2: Promise) {
    // Promise-typed variant generated for the async function; the argument is passed on as the path
    p2.resolve(ZeroBitCrypto.nativeSniffMime(p1[0] as String))
  }
}
