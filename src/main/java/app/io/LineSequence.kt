/*
 * Exposes a BufferedReader's lines as a lazy Sequence, reading one line ahead in hasNext until
 * readLine returns null. All iterators share one reader, so lines consumed by one are not seen by
 * another.
 */
package app.io

import java.io.BufferedReader

class LineSequence(private val reader: BufferedReader) : Sequence<String> {
    override fun iterator(): Iterator<String> {
        return object : Iterator<String> {
            var nextLine: String? = null
            var done = false

            override fun hasNext(): Boolean {
                if (nextLine == null && !done) {
                    nextLine = reader.readLine()
                    // Latching done stops further reads after end of input.
                    if (nextLine == null) done = true
                }
                return nextLine != null
            }

            override fun next(): String {
                if (!hasNext()) throw NoSuchElementException()
                val line = nextLine
                nextLine = null
                return line!!
            }
        }
    }
}
