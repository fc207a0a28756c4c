package app.service

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import app.payment.CountResponse
import app.payment.ExpenseCategory
import app.payment.PaymentAccount
import app.payment.PaymentBalance
import app.payment.PaymentResult2 as PaymentResult
import app.payment.PaymentStatistics
import app.payment.PaymentSummary
import app.payment.StripeCreateAccountResponse
import app.payment.StripePaymentIntent
import app.payment.Transaction3ds
import model.TransactionType

/** Implemented by app.repository.PaymentRepository. */
interface ProfileService {
    fun listProfileTags(): Single<List<PaymentAccount>>
    fun hideProfile(advert: Int): Completable
    fun followProfile(card: Int): Completable
    fun refreshProfile(): Single<List<app.payment.TopupPeriodicity>>
    fun updateProfileLocation(user: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): Completable
    fun searchProfiles(name: String?, user: Boolean, cryptogramPacket: String, lang: String?, mask: String?, typeId: Int): Single<Response<Transaction3ds>>
    fun getProfileDetails(key: Int): Single<StripePaymentIntent>
    fun getProfileActivity(period: Int, paymentAccountId: Int): Single<PaymentResult>
    fun getProfileNotes(factory: Int): Single<PaymentAccount>
    fun getProfileSettings(): Single<PaymentSummary>
    fun getProfileStats(fragment: Int): Single<StripeCreateAccountResponse>
    fun getProfileSummary(): Single<CountResponse>
    fun getProfileView(service: Int): Completable
    fun unblockProfile(user: Int, position: Int): Completable
    fun getProfileBadges(amount: Int): Single<StripeCreateAccountResponse>
    fun blockProfile(query: Int, state: Int): Completable
    fun rateProfile(link: Int, paymentAccountId: Int?): Completable
    fun getProfileLinks(): Single<PaymentBalance>
    fun unfollowProfile(periodicity: Int): Completable
    fun saveProfileLocation(key: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): Completable
    fun listProfileFollowers(ad: Int, advert: Int): Single<List<PaymentStatistics>>
    fun listProfileVisitors(ad: Int, advert: Int): Single<List<PaymentStatistics>>
    fun getProfileName(transactionId: String, paRes: String): Completable
    fun saveProfiles(ids: ArrayList<Int>?): Completable

    /** The payment-methods screen's names: the default account (type, id) and the user's payment type codes. */
    fun setDefaultPayment(type: Int, id: Int?): Completable = rateProfile(type, id)
    fun getPaymentTypes(types: List<Int>): Completable = saveProfiles(ArrayList(types))

    /** The transaction screen's names: add or delete a manual payment of the user or of the salon (account). */
    fun updateTransaction(user: Int, amount: Double, type: TransactionType, category: ExpenseCategory?, description: String, utcDate: String): Completable =
        saveProfileLocation(user, amount, type.ordinal, category, description, utcDate)
    fun updateAccountTransaction(salon: Int, amount: Double, type: TransactionType, category: ExpenseCategory?, description: String, utcDate: String): Completable =
        updateProfileLocation(salon, amount, type.ordinal, category, description, utcDate)
    fun deleteTransaction(user: Int, id: Int): Completable = blockProfile(user, id)
    fun deleteAccountTransaction(salon: Int, id: Int): Completable = unblockProfile(salon, id)

    /** The add-card screen's name for storing the user's chosen top-up periodicity. */
    fun loadFee(periodicity: Int): Completable = unfollowProfile(periodicity)

    /** The payment screen's name for removing one of the user's payment accounts (the list drops it on completion). */
    fun selectPaymentMethod(id: Int): Completable = hideProfile(id)

    /** The user's payment accounts with the payment types they stand for and the top-up periodicities. */
    fun getPaymentInfo(): Single<app.payment.PaymentAccountInfo> =
        Single.zip(listProfileTags(), refreshProfile()) { accounts, periodicities ->
            val types = accounts.mapNotNull { account -> app.payment.PaymentType.values().find { it.code == account.typeId } }.distinct()
            app.payment.PaymentAccountInfo(types, accounts, periodicities)
        }
}
