// Stand-in for a Facebook SDK manager that a feature switch turns on (merged by R8): it keeps its on flag, and starting it loads nothing.
package vc

object a_2 {
    @JvmField
    var b: Boolean = false

    @JvmStatic
    fun a() {}
}
