/*
 * Holds four injected repositories and the login preferences, exposing each repository only
 * through its service interface.
 */
package app.booking

import app.repository.EventRepositoryImpl as EventServiceImpl
import app.repository.NotificationIdRepository as FavoriteServiceImpl
import app.repository.SalonRepository as OrderServiceImpl
import app.repository.AuthRepository as UserServiceImpl
import app.prefs.LoginPrefs
import app.service.EventService
import app.service.FavoriteService
import app.service.OrderService
import app.service.UserService
import javax.inject.Inject

class BookingViewModel @Inject constructor(
    sessionStore: UserServiceImpl,
    settingsStore: EventServiceImpl,
    workTimeStore: FavoriteServiceImpl,
    profileStore: OrderServiceImpl,
    val userPrefsManager: LoginPrefs
) {
    /**
     * The constructor parameter types are import aliases of repository classes. Each one is stored
     * upcast to its interface, so callers such as CallableSwitch reach only interface methods like
     * getOrderStatus and countOrders.
     */
    val sessionStore: UserService = sessionStore
    val settingsStore: EventService = settingsStore
    val workTimeStore: FavoriteService = workTimeStore
    val profileStore: OrderService = profileStore
}
