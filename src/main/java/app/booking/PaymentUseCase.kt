package app.booking

import app.prefs.LoginPrefs
import app.service.AccountService
import app.service.EventService
import app.service.ProfileService
import app.service.UserService
import app.functions.LambdaFunction as SwitchFunctionAdapter
import app.async.TaggedFunctionAdapter
import app.payment.PaymentAccount
import app.payment.PaymentAccountInfo
import app.payment.PaymentBalance
import app.payment.PaymentResult2
import app.payment.PaymentStatistics
import app.payment.PaymentSummary
import app.payment.TopupPeriodicity
import app.payment.Transaction3ds
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import io.reactivex.Single
import retrofit2.Response
import io.reactivex.Completable
import app.payment.PaymentType

class PaymentUseCase
@Inject constructor(
    val paymentRepository: ProfileService,
    val userProvider: AccountService,
    val statsRepository: EventService,
    val userPrefsManager: LoginPrefs,
    authRepository: UserService
) : AuthenticatedUseCase(authRepository) {

    // The combiner receives user, methods and periodicity in the order the three streams are
    // passed.
    /** The payment service under the name the transaction screen reads it by. */
    val transactionRepository: ProfileService get() = paymentRepository

    fun loadPaymentData(): Single<PaymentAccountInfo> {
        val userObservable = Single.fromCallable(UseCaseCallable(1, this)).subscribeOn(Schedulers.io())
        val methodsObservable = getPaymentMethods()
        val periodicityObservable = loadTopupPeriodicity()
        return Single.zip(
            userObservable,
            methodsObservable,
            periodicityObservable,
            { user, methods, periodicity ->
                @Suppress("UNCHECKED_CAST") PaymentAccountInfo(user as List<PaymentType>, methods, periodicity)
            }
        )
    }

    /**
     * The user's referral (invite) code.
     */
    fun payload(): Single<PaymentSummary> =
        paymentRepository.getProfileSettings().subscribeOn(Schedulers.io())

    fun getPaymentMethods(): Single<List<PaymentAccount>> =
        paymentRepository.listProfileTags().subscribeOn(Schedulers.io())

    fun loadTopupPeriodicity(): Single<List<TopupPeriodicity>> =
        paymentRepository.refreshProfile()
            .map(TaggedFunctionAdapter({ items: List<TopupPeriodicity> ->
                val periodicityId = userProvider.getAccountId()
                // A null accountId never matches, so it always takes the fallback. An empty list
                // ends with nothing selected, through the safe call.
                val current = items.find { periodicityId != null && it.periodicity == periodicityId }
                // Fall back to the first entry when the stored periodicity is not in the list
                if (current != null) {
                    current.userSelected = true
                } else {
                    items.firstOrNull()?.userSelected = true
                }
                items
            }, 15)).subscribeOn(Schedulers.io())

    // Admins are queried by salon id, everyone else by user id. forSentEvents is sent as 1 or 0.
    fun loadStatistics(forSentEvents: Boolean): Single<List<PaymentStatistics>> =
        if (userPrefsManager.isLoggedInUserAdmin()) {
            paymentRepository.listProfileVisitors(
                userPrefsManager.loggedInSalonId,
                if (forSentEvents) 1 else 0
            )
        } else {
            paymentRepository.listProfileFollowers(
                userPrefsManager.loggedInUserId,
                if (forSentEvents) 1 else 0
            )
        }.subscribeOn(Schedulers.io())

    /** [getPaymentBalance] under the name the statistics screen calls. */
    fun loadBalance(): Single<PaymentBalance> = getPaymentBalance()

    fun getPaymentBalance(): Single<PaymentBalance> =
        paymentRepository.getProfileLinks()
            .map(SwitchFunctionAdapter({ user: PaymentBalance ->
                user.topupPeriodicityDays = userProvider.getAccountId()
                user
            }, 13)).subscribeOn(Schedulers.io())

    fun makePayment(
        amount: String,
        savePaymentInfo: Boolean,
        cryptogramPacket: String,
        savePaymentData: String,
        promoCode: String,
        paymentMethodId: Int
    ): Single<Response<Transaction3ds>> = paymentRepository.searchProfiles(
        amount,
        savePaymentInfo,
        cryptogramPacket,
        savePaymentData,
        promoCode,
        paymentMethodId
    ).subscribeOn(Schedulers.io())

    // Completes a 3-D Secure check with the transaction id and the bank's paRes.
    fun confirmThreeDs(transactionId: String, paRes: String): Completable =
        paymentRepository.getProfileName(transactionId, paRes).subscribeOn(Schedulers.io())

    /** The saved payment methods (cards), under the name the payment check reads. */
    fun getPaymentCards(): Single<List<PaymentAccount>> = getPaymentMethods()

    /**
     * Pays the user's event [eventId] again (after insufficient funds): reloads the event and pays
     * it with its own payment account ([PaymentLoader]).
     */
    fun loadEvent(eventId: Int): Single<PaymentResult2> =
        statsRepository.getEvent(userPrefsManager.loggedInUserId, eventId).subscribeOn(Schedulers.io())
            .flatMap { event -> PaymentLoader(this, event.paymentAccountId ?: 0).invoke(event) }

    /** Keeps the payment types just sent to the server on the user stored on the device. */
    fun savePaymentTypes(types: List<Int>) = userProvider.refreshUsers(ArrayList(types))

    /** The login preferences, under the names the statistics step reads (signed-in account, payment settings). */
    val accountStore: LoginPrefs get() = userPrefsManager
    val config: LoginPrefs get() = userPrefsManager
}
