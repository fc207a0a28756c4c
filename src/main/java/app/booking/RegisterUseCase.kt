package app.booking

import app.places.AlarmScheduler
import app.prefs.EventPrefs
import app.prefs.LoginPrefs
import app.repository.AuthRepository
import app.repository.EventRepositoryImpl
import app.repository.NotificationIdRepository
import app.repository.SalonRepository
import app.repository.UserRepositoryImpl
import javax.inject.Inject
import app.domain.master.User
import app.ui.digitsOnly
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Built by injection. authRepository only goes to AuthenticatedUseCase; the other dependencies are
 * properties of this class.
 */
class RegisterUseCase @Inject constructor(
    authRepository: AuthRepository,
    val serviceRepository: SalonRepository,
    val workingTimeRepository: UserRepositoryImpl,
    val eventsRepository: EventRepositoryImpl,
    val masterRepository: NotificationIdRepository,
    val tracker: AlarmScheduler,
    val eventPrefsManager: EventPrefs,
    val userPrefsManager: LoginPrefs

) : AuthenticatedUseCase(authRepository) {

    /** The dependencies under the names the events list presenter reads. */
    val userPrefs: LoginPrefs get() = userPrefsManager
    val userRepository: UserRepositoryImpl get() = workingTimeRepository
    val favouritesRepository: SalonRepository get() = serviceRepository

    /** The favourites and clients store, under the name the add-client-by-phone step reads. */
    val api: SalonRepository get() = serviceRepository

    /** The clients of the logged-in salon (for its admin) or user, on the io scheduler. */
    fun getFavouriteUsers(): Single<List<User>> =
        (if (userPrefsManager.isLoggedInUserAdmin()) serviceRepository.countOrdersByUser(null, null)
        else serviceRepository.countOrdersByStatus(null, null))
            .map<List<User>> { it }
            .subscribeOn(Schedulers.io())

    /** The masters and salons the user follows, on the io scheduler. */
    fun getUserList(): Single<List<User>> =
        serviceRepository.listOrders().map<List<User>> { it }.subscribeOn(Schedulers.io())

    /** Takes the client [clientId] out of the salon [salonId]'s clients (for its admin) or out of the user's. */
    fun removeFavourite(isSalon: Boolean, clientId: Int, salonId: Int): Completable =
        (if (isSalon) serviceRepository.getOrderTotal(salonId, clientId) else serviceRepository.getOrder(clientId))
            .subscribeOn(Schedulers.io())

    /** The logged-in user's own phone number, digits only (empty when none is stored). */
    fun getCurrentPhone(): Single<String> =
        Single.fromCallable { workingTimeRepository.getAccountName().digitsOnly() }

    /** The favourite clients whose names start with the first two words of a search. */
    fun findClients(words: List<String>): List<app.domain.master.User> =
        favouritesRepository.findContextOrders(null, words.getOrNull(0), words.getOrNull(1))

    /** The favourite salons, then masters, whose names start with the first two words of a search. */
    fun findSalons(words: List<String>): List<app.domain.master.User> =
        favouritesRepository.findOrdersByUser(words.getOrNull(0), words.getOrNull(1)) +
            favouritesRepository.findOrdersBySeller(words.getOrNull(0), words.getOrNull(1))

    /** The favourites store, under the name the favourites reads use. */
    val orderService: app.service.OrderService get() = serviceRepository
}
