/*
 * Holds nine Callable bodies selected by mode. Each casts target to the type its mode expects and
 * returns the result. Modes 5 and 7 return target itself after the cast, so a value that is
 * already loaded can be supplied wherever a Callable is wanted.
 */
package app.booking

import android.util.Pair
import app.address.AddressPresenter
import app.address2.AddressPresenter as AddressFormPresenter
import app.mainscreen.MainDataRepository
import app.map.LocationDetails
import app.model.CalendarWorkTimeDetails
import java.util.concurrent.Callable

class CallableSwitch(
    private val mode: Int,
    private val target: Any
) : Callable<Any> {
    @Throws(Exception::class)
    override fun call(): Any {
        when (mode) {
            0 -> {
                val useCase = target as RegisterUseCase
                return useCase.workingTimeRepository.loadWorkingTime()
            }
            1 -> {
                val useCase = target as PaymentUseCase
                // The !! throws NullPointerException if the badge list is null, so the Callable
                // fails instead of returning null.
                return useCase.userProvider.listAccountBadges()!!
            }
            2 -> {
                val viewModel = target as BookingViewModel
                val store = viewModel.profileStore
                // This builds a kotlin.Pair, while the default branch builds an android.util.Pair,
                // so consumers must expect different types.
                return kotlin.Pair(store.getOrderStatus(), store.countOrders())
            }
            3 -> {
                val useCase = target as MasterScheduleUseCase
                return useCase.workingTimeRepository.loadAll()
            }
            4 -> {
                val presenter = target as AddressPresenter<*>
                // A missing city name is localized as an empty string rather than passed as null;
                // mode 6 does the same for the address.
                return presenter.localizeCity(presenter.cityName ?: "")
            }
            5 -> return target as CalendarWorkTimeDetails
            6 -> {
                val presenter = target as AddressFormPresenter<*>
                return presenter.localizeAddress(presenter.address ?: "")
            }
            7 -> return target as LocationDetails
            else -> {
                val dataRepository = target as MainDataRepository
                val localCache = dataRepository.localCache
                return Pair(localCache.getLastError(), localCache.countAdverts())
            }
        }
    }
}
