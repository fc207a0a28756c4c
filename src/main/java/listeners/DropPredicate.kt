/*
 * Answers whether a drop spanning start to end is allowed, given the position flag.
 */
package listeners

interface DropPredicate {

    fun canDrop(start: Int, end: Int, position: Boolean): Boolean
}
