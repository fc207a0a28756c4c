/*
 * Value type for one position in an expandable list: group index, child index, flat list index and
 * a type code, with equality and hashing over all four fields.
 */
package app.expandable

class ExpandableListPosition(
    var type: Int = 0,
    var groupPos: Int = 0,
    var childPos: Int = 0,
    val flatListPos: Int = 0
) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val position = obj as ExpandableListPosition
        if (this.groupPos != position.groupPos) {
            return false
        }
        return if (this.childPos != position.childPos) {
            false
        } else this.flatListPos == position.flatListPos && this.type == position.type
    }

    override fun hashCode(): Int {
        // Folds the same four fields that equals compares, each step multiplied by 31, so equal
        // positions hash alike: groupPos 1, childPos 2, flatListPos 3 and type 0 give
        // ((1*31+2)*31+3)*31 = 31806.
        return ((this.groupPos * 31 + this.childPos) * 31 + this.flatListPos) * 31 + this.type
    }

    override fun toString(): String {
        val gp = this.groupPos
        val cp = this.childPos
        val type = this.type
        return "ExpandableListPosition{" +
                "groupPos=" + gp +
                ", childPos=" + cp +
                ", flatListPos=" + flatListPos +
                ", type=" + type +
                '}'
    }
}
