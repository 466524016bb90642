/*
 * Supplies the Kotlin reflection type of String from a singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object StorageOpenPathType : () -> KType {
    override fun invoke() = typeOf<String>()
}
