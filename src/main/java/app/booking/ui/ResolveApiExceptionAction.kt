/*
 * Deferred action that starts the exception's resolution from the request's activity when it is a
 * ResolvableApiException with a resolution. In any other case it does nothing.
 */
package app.booking.ui

import com.google.android.gms.common.api.ResolvableApiException

internal class ResolveApiExceptionAction(
    private val permissionRequest: PermissionRequest,
    private val ae: Exception
) : () -> Unit {
    override fun invoke() {
        if (ae is ResolvableApiException) {
            // The outcome returns to the activity's onActivityResult with request code 1000, so
            // the handler there must match that code.
            ae.status.resolution?.let { requestActivity ->
                permissionRequest.activity.startIntentSenderForResult(
                    checkNotNull(requestActivity).intentSender,
                    1000,
                    null,
                    0,
                    0,
                    0
                )
            }
        }
    }
}
