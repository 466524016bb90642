/*
 * Supplies the Kotlin reflection type of Long from a singleton function object.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object MlsStateExportHandleType : () -> KType {
    override fun invoke() = typeOf<Long>()
}
