package numbers

object IntMath {
    /** Combines two values the way hash codes are combined: [a] times 31 plus [b]. */
    @JvmStatic
    fun combine(a: Int, b: Int): Int = 31 * a + b
}
