// Stand-in for Compose's geometry Rect (obfuscated `a1.d`; Compose is not part of the build and the
// app uses none): four float edges left, top, right, bottom; `e` is the empty rect at the origin.
package a1

class d_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float) {
    companion object {
        @JvmField
        val e = d_2(0f, 0f, 0f, 0f)
    }
}
