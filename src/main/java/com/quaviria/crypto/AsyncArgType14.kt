/*
 * Returns the KType for Int.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object AsyncArgType14 : () -> KType {
    override fun invoke() = typeOf<Int>()
}
