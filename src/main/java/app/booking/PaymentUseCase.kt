package app.booking

import app.prefs.LoginPrefs
import app.service.AccountService
import app.service.EventService
import app.service.ProfileService
import app.service.UserService
import app.async.SwitchFunctionAdapter
import app.async.TaggedFunctionAdapter
import app.payment.PaymentAccount
import app.payment.PaymentAccountInfo
import app.payment.PaymentBalance
import app.payment.PaymentStatistics
import app.payment.TopupPeriodicity
import sl.Schedulers
import javax.inject.Inject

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
    fun loadPaymentData(): bl.k_2<PaymentAccountInfo> {
        val userObservable = ml.f_2(UseCaseCallable(1, this)).g(Schedulers.c)
        val methodsObservable = getPaymentMethods()
        val periodicityObservable = loadTopupPeriodicity()
        return bl.k_2.j(
            userObservable,
            methodsObservable,
            periodicityObservable,
            { user, methods, periodicity ->
                PaymentAccountInfo(user, methods, periodicity)
            }
        )
    }

    fun getPaymentMethods(): bl.k_2<List<PaymentAccount>> =
        paymentRepository.listProfileTags().g(Schedulers.c)

    fun loadTopupPeriodicity(): bl.k_2<List<TopupPeriodicity>> =
        ml.h_2(
            paymentRepository.refreshProfile(),
            TaggedFunctionAdapter({ items: List<TopupPeriodicity> ->
                val periodicityId = userProvider.getAccountId()
                // A null accountId never matches, so it always takes the fallback. An empty list
                // ends with nothing selected, through the safe call.
                val current = items.find { periodicityId != null && it.periodicity == periodicityId }
                // Fall back to the first entry when the stored periodicity is not in the list
                if (current != null) {
                    current.userSelected = true
                } else {
                    vl.t_2.l1(items)?.userSelected = true
                }
                items
            }, 15)
        ).g(Schedulers.c)

    // Admins are queried by salon id, everyone else by user id. forSentEvents is sent as 1 or 0.
    fun loadStatistics(forSentEvents: Boolean): bl.k_2<List<PaymentStatistics>> =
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
        }.g(Schedulers.c)

    fun getPaymentBalance(): bl.k_2<PaymentBalance> =
        ml.h_2(
            paymentRepository.getProfileLinks(),
            SwitchFunctionAdapter({ user: PaymentBalance ->
                user.setTopupPeriodicityDays(userProvider.getAccountId())
                user
            }, 13)
        ).g(Schedulers.c)

    fun makePayment(
        amount: String,
        savePaymentInfo: Boolean,
        cryptogramPacket: String,
        savePaymentData: String,
        promoCode: String,
        paymentMethodId: Int
    ): bl.k_2<*> = paymentRepository.searchProfiles(
        amount,
        savePaymentInfo,
        cryptogramPacket,
        savePaymentData,
        promoCode,
        paymentMethodId
    ).g(Schedulers.c)

    // Completes a 3-D Secure check with the transaction id and the bank's paRes.
    fun confirmThreeDs(transactionId: String, paRes: String): jl.h_2 =
        paymentRepository.getProfileName(transactionId, paRes).e(Schedulers.c)

}
