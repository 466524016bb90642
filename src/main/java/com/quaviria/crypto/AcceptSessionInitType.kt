/*
 * Returns the KType for non-null ByteArray.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AcceptSessionInitType : () -> KType {
    override fun invoke() = typeOf<ByteArray>()
}
