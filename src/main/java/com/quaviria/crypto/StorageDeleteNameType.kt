/*
 * Returns the KType for String.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object StorageDeleteNameType : () -> KType {
    override fun invoke() = typeOf<String>()
}
