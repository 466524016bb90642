/*
 * Returns the KType for Int.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AsyncArgType28 : () -> KType {
    override fun invoke() = typeOf<Int>()
}
