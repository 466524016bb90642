/*
 * Returns the KType for ByteArray marked nullable, so null belongs to the described type.
 */
package com.quaviria.crypto

import kotlin.reflect.KType
import kotlin.reflect.typeOf

private object AsyncArgType24 : () -> KType {
    override fun invoke() = typeOf<ByteArray?>()
}
