/*
 * Runs one of eight fixed repository calls inside Callable.call(), chosen by mode, with target
 * cast to the owner type that mode expects. The call's result becomes the Callable's value; the
 * side-effect-only modes return false or null.
 */
package app.booking

import java.util.concurrent.Callable

class CallableDispatch(
    private val mode: Int,
    private val target: Any
) : Callable<Any?> {
    @Throws(Exception::class)
    override fun call(): Any? {
        when (mode) {
            0 -> {
                val store = (target as RegisterUseCase).serviceRepository
                // Mode 0 returns the order status and the order count as one Kotlin Pair, status
                // first.
                return Pair(store.getOrderStatus(), store.countOrders())
            }
            1 -> {
                val useCase = target as PaymentUseCase
                return useCase.userProvider.getCurrentAccount().isOnlinePaymentEnabled()
            }
            2 -> {
                val useCase = target as SkillMergeTask
                return useCase.salonRepository.load()
            }
            3 -> {
                val useCase = target as ProfileRepository
                return useCase.eventRepo.observeEvents()
            }
            4 -> {
                val useCase = target as SalonUseCase
                // Returns the constant false, not a value from the clear; mode 5 does the same for
                // the user repository.
                useCase.salonRepository.clear()
                return false
            }
            5 -> {
                val useCase = target as SalonCategoriesUseCase
                useCase.userRepository.clear()
                return false
            }
            6 -> {
                val useCase = target as MasterScheduleUseCase
                return useCase.workingTimeRepository.getWorkingTimes()
            }
            else -> {
                val sessionTimer = target as li.d_2
                // Holds the target's monitor while it reads a and calls h with the current
                // wall-clock time and a value from c, so two callers cannot interleave those steps
                // on the same object. Any mode above 6 or below 0 lands here.
                synchronized(sessionTimer) {
                    val timeTracker = sessionTimer.a.get()
                    timeTracker.h(
                        System.currentTimeMillis(),
                        sessionTimer.c.get().a()
                    )
                }
                return null
            }
        }
    }
}
