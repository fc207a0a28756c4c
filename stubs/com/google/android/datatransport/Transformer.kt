// Stand-in for datatransport's Transformer (an event turned into the bytes that are sent).
package com.google.android.datatransport

fun interface Transformer<T, U> {
    fun apply(input: T): U
}
