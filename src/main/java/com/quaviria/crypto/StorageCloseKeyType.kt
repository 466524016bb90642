/*
 * Returns the KType for Long.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object StorageCloseKeyType : () -> KType {
    override fun invoke() = typeOf<Long>()
}
