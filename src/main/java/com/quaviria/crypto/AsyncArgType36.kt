/*
 * Returns the KType for Long.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType36 : () -> KType {
    override fun invoke() = typeOf<Long>()
}
