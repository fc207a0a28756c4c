/*
 * An Action that cancels the order with this id through RegisterUseCase when classId is 0, and
 * otherwise refunds it through ProfileRepository's eventApi; the owner must match that type.
 */
package app.booking

import io.reactivex.functions.Action

class DeferredRunnable2(
    val owner: AuthenticatedUseCase,
    val id: Int,
    val classId: Int
): Action {
    override fun run() {
        when (classId) {
            0 -> (owner as RegisterUseCase).serviceRepository.cancelOrder(id)
            else -> {
                (owner as ProfileRepository).eventApi.refundOrder(id)
            }
        }
    }
}
