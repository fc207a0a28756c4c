package ui.model

/** Whether a master has accepted the salon's invitation; value is the status string the server sends. */
enum class SalonMasterStatus(val value: String) {
    CONFIRMED("confirmed"),
    PENDING("pending")
}
