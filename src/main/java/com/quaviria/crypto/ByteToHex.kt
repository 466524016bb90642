/*
 * Formats one byte as two lowercase hex digits; for example, -1 gives "ff".
 */
package com.quaviria.crypto

private object ByteToHex : (Byte) -> CharSequence {
    override fun invoke(p1: Byte) = "%02x".format(p1)
}
