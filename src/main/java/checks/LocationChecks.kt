package checks

/**
 * Checks a location request's priority before it is set: only high accuracy (100), balanced power
 * (102), low power (104) and passive (105) are priorities.
 */
object LocationChecks {
    @JvmStatic
    fun validatePriority(priority: Int) {
        require(priority == 100 || priority == 102 || priority == 104 || priority == 105) {
            "priority $priority must be a Priority.PRIORITY_* constant"
        }
    }
}
