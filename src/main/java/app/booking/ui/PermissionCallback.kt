package app.booking.ui

/**
 * Told by [PermissionRequest] that location is on, either already or once the settings check
 * passes.
 */
fun interface PermissionCallback {
    fun onLocationEnabled()
}
