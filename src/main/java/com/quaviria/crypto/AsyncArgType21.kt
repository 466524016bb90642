/*
 * Returns the KType for non-null ByteArray.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType21 : () -> KType {
    override fun invoke() = typeOf<ByteArray>()
}
