/*
 * Implements a two-parameter function over an argument array and an expo Promise; the body casts
 * the Promise parameter to String for nativeSniffMime and returns Unit.
 */
package com.quaviria.crypto

import expo.modules.kotlin.Promise

class ZeroBitCryptoModuleDefinitionLambda68InlinedAsyncFunction68 : Function2<Array<Any?>, Promise, Unit> {
  override fun invoke(p1: Array<Any?>, p2: Promise) {
    // Promise-typed variant generated for the async function; the argument is passed on as the path
    ZeroBitCrypto.nativeSniffMime(p2 as String)
  }
}
