/*
 * Prints the low byte as two uppercase hex digits: 300 becomes byte 44 and prints 2C, and 255
 * prints FF.
 */
package app.booking.ui

internal val HexByteFormatter: (Number) -> String =
    {
        String.format("%02X", it.toByte())
    }
