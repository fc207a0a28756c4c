/*
 * Returns true for an empty error set; otherwise throws with its first non-blank message.
 */
package app.booking

object ErrorListThrower : (Set<String>) -> Boolean {
    override fun invoke(errorList: Set<String>): Boolean {
        if (!errorList.isEmpty()) {
            throw Exception(
                errorList.firstOrNull { !it.isBlank() }
            )
        }
        return true
    }

}
