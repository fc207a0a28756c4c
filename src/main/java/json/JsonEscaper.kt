package json

object JsonEscaper {
    /**
     * Size 93 reaches the backslash (code 92), the highest escaped char. Any code from 93 up needs
     * no lookup.
     */
    val ESCAPES: Array<String?> = arrayOfNulls<String?>(93).also { table ->
        for (i in 0 until 32) {
            val hex = (i shr 12 and 0xF).hexDigit().toString() +
                      (i shr 8 and 0xF).hexDigit() +
                      (i shr 4 and 0xF).hexDigit() +
                      (i and 0xF).hexDigit()
            table[i] = "\\u$hex"
        }
        table['"'.code] = "\\\""
        table['\\'.code] = "\\\\"
        table['\t'.code] = "\\t"
        table['\b'.code] = "\\b"
        table['\n'.code] = "\\n"
        table['\r'.code] = "\\r"
        // Form feed is set by its code because Kotlin has no '\f' literal.
        table[12] = "\\f"
    }

    init {
        // Marker table built alongside the escapes; it is not kept
        ByteArray(93).also { bytes ->
            for (i in 0 until 32) {
                bytes[i] = 1
            }
            bytes['"'.code] = '\"'.code.toByte()
            bytes['\\'.code] = '\\'.code.toByte()
            bytes['\t'.code] = 't'.code.toByte()
            bytes['\b'.code] = 'b'.code.toByte()
            bytes['\n'.code] = 'n'.code.toByte()
            bytes['\r'.code] = 'r'.code.toByte()
            bytes[12] = 'f'.code.toByte()
        }
    }

    fun Int.hexDigit(): Char {
        val digit = this and 0xF
        // Maps 0–9 to '0'..'9' and 10–15 to 'a'..'f'; for example 11 gives 'b'.
        return if (digit < 10) '0' + digit else 'a' + (digit - 10)
    }

    fun appendQuoted(value: String, buf: StringBuilder) {
        buf.append('"')
        // start marks where the pending run of unescaped chars begins, so plain text is copied in
        // bulk. For a"b the output is "a\"b" with its quotes.
        var start = 0
        val len = value.length
        for (i in 0 until len) {
            val c = value[i]
            val code = c.code
            // Chars with code 93 or above, including non-ASCII and surrogates, are copied
            // unchanged.
            val esc = if (code < ESCAPES.size) ESCAPES[code] else null
            if (esc != null) {
                buf.append(value, start, i)
                buf.append(esc)
                start = i + 1
            }
        }
        // start is 0 only if nothing was escaped, so the whole value is appended. An empty value
        // gives "".
        if (start != 0) {
            buf.append(value, start, value.length)
        } else {
            buf.append(value)
        }
        buf.append('"')
    }
}
