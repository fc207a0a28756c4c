/*
 * Implements ProfileService over the payment API, turning each call into one request and returning
 * the resulting Single or Completable unchanged. Many methods first read the logged-in user id
 * from LoginPrefs and send it as the first argument, while the rest pass the caller's ids straight
 * through. Request bodies come either from RequestBodies.createPaymentRequest or from a JSON
 * object filled key by key and converted with toRequestBody. The PaymentApi is fetched once, at
 * construction, and all calls share it.
 */
package app.repository

import app.api.ApiServices
import app.api.RequestBodies
import app.api.RequestBodies.Companion.createPaymentRequest
import app.api3.PaymentApi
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
import app.prefs.LoginPrefs
import app.provider.PaymentProviderIds
import app.service.ProfileService
import app.tasks.StringUtils
import org.json.JSONArray
import org.json.JSONException
import javax.inject.Inject
import javax.inject.Named
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.Response
import timber.log.Timber

/**
 * Class responsible for all payments
 */
class PaymentRepository @Inject
/**
 * Takes the "authorized" ApiServices binding, and LoginPrefs is the only source of the current
 * user id in this class.
 */
constructor(@param:Named("authorized") private val networkUtils: ApiServices, private val userPrefsManager: LoginPrefs) : ProfileService {
    // Resolved once when the repository is built, so later calls reuse this same API object rather
    // than asking networkUtils again.
    private val paymentApi: PaymentApi = networkUtils.payment()

    override fun listProfileTags(): Single<List<PaymentAccount>> {
        // The id is read on every call, not cached, so a change of logged-in user shows up in the
        // next request.
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentAccounts(id)
    }

    override fun hideProfile(advert: Int): Completable {
        val id = userPrefsManager.loggedInUserId

        return paymentApi.deletePaymentAccount(id, advert)
    }

    override fun followProfile(card: Int): Completable {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.topUpAccount(id, card)
    }

    override fun refreshProfile(): Single<List<app.payment.TopupPeriodicity>> {
        // provider 1 is CloudPayments
        PaymentProviderIds.validate(1)
        // Unlike most methods here, this sends no user id, and the provider is passed by name.
        return paymentApi.getTopupPeriodicity("cloudPayments")
    }

    // Sends to addSalonPayment under the caller's user rather than the logged-in id, with the
    // amount, type, ExpenseCategory, description and utcDate packed into one body by
    // createPaymentRequest.
    override fun updateProfileLocation(user: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): Completable {
        return paymentApi.addSalonPayment(user, createPaymentRequest(amount, transactionType, token, description, utcDate))
    }

    // Builds the add-card body by hand from the holder name, default flag, provider, cryptogram
    // packet, the lang value (written as expiry_date), mask and type id, then posts it for the
    // logged-in user.
    override fun searchProfiles(name: String?, user: Boolean, cryptogramPacket: String, lang: String?, mask: String?, typeId: Int): Single<Response<Transaction3ds>> {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        // If a put throws JSONException, it is passed to Timber.e and the keys after it are
        // skipped. The request is still sent with the keys written so far.
        try {
            // In org.json, put with a null value removes the key instead of storing null, so a
            // null name leaves holder_name out of the body; the same holds for lang and mask.
            finalObject.put("holder_name", name)
            finalObject.put("is_default", user)
            // validate runs between the puts inside the try, so anything it throws other than
            // JSONException leaves the method before a body is built.
            PaymentProviderIds.validate(1)
            finalObject.put("payment_provider", "cloudPayments")
            finalObject.put("cloudpayments_cryptogram_packet", cryptogramPacket)
            finalObject.put("expiry_date", lang)
            finalObject.put("mask", mask)
            finalObject.put("type_id", typeId)
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(finalObject, "getJSONAddPaymentAccount\u2026 mask, typeId).toString()")

        return paymentApi.createPaymentAccount(id, body)
    }

    override fun getProfileDetails(key: Int): Single<StripePaymentIntent> {
        return paymentApi.createSetupIntent(key)
    }

    // Posts payEvent for the logged-in user with period as the second argument and a body that
    // holds only payment_account_id.
    override fun getProfileActivity(period: Int, paymentAccountId: Int): Single<PaymentResult> {
        val id = userPrefsManager.loggedInUserId
        val data = StringUtils.newJsonObject(RequestBodies)
        try {
            data.put("payment_account_id", paymentAccountId)
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(data, "getJSONPayEvent(paymentAccountId).toString()")

        return paymentApi.payEvent(id, period, body)
    }

    override fun getProfileNotes(factory: Int): Single<PaymentAccount> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentAccount(id, factory)
    }

    override fun getProfileSettings(): Single<PaymentSummary> {
        return paymentApi.getInviteCode()
    }

    // getProfileStats and getProfileBadges differ only in endpoint, createStripeAccount here and
    // createSalonStripeAccount below, and neither reads LoginPrefs.
    override fun getProfileStats(fragment: Int): Single<StripeCreateAccountResponse> {
        return paymentApi.createStripeAccount(fragment)
    }

    override fun getProfileSummary(): Single<CountResponse> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getUnpaid(id)
    }

    override fun getProfileView(service: Int): Completable {
        return paymentApi.syncPaymentAccounts(service)
    }

    // unblockProfile and blockProfile both delete a payment method using caller ids alone, through
    // deleteSalonPaymentMethod here and deletePaymentMethod in blockProfile.
    override fun unblockProfile(user: Int, position: Int): Completable {
        return paymentApi.deleteSalonPaymentMethod(user, position)
    }

    override fun getProfileBadges(amount: Int): Single<StripeCreateAccountResponse> {
        return paymentApi.createSalonStripeAccount(amount)
    }

    override fun blockProfile(query: Int, state: Int): Completable {
        return paymentApi.deletePaymentMethod(query, state)
    }

    // Posts to setDefaultAccount with payment_type_id taken from link, plus payment_account_id. If
    // paymentAccountId is null, put removes that key, so only payment_type_id is sent.
    override fun rateProfile(link: Int, paymentAccountId: Int?): Completable {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("payment_type_id", link)
            finalObject.put("payment_account_id", paymentAccountId)
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(finalObject, "getJSONForPaymentDefault\u2026mentAccountId).toString()")
        return paymentApi.setDefaultAccount(id, body)
    }

    override fun getProfileLinks(): Single<PaymentBalance> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentBalance(id)
    }

    override fun unfollowProfile(periodicity: Int): Completable {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("topup_periodicity", periodicity)
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(finalObject, "getJSONForUserTopupPerio\u2026y(periodicity).toString()")

        return paymentApi.setTopupPeriodicity(id, body)
    }

    // Sends the same body as updateProfileLocation, but to addPayment, with the caller's key as
    // the first argument.
    override fun saveProfileLocation(key: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): Completable {
        return paymentApi.addPayment(key, createPaymentRequest(amount, transactionType, token, description, utcDate))
    }

    override fun listProfileFollowers(ad: Int, advert: Int): Single<List<PaymentStatistics>> {
        return paymentApi.getUserPaymentStatistics(ad, advert)
    }

    override fun listProfileVisitors(ad: Int, advert: Int): Single<List<PaymentStatistics>> {
        return paymentApi.getSalonStatistics(ad, advert)
    }

    // Confirms a 3-D Secure step by sending TransactionId and PaRes as given, with the provider
    // added by name, to confirmPayment3ds for the logged-in user.
    override fun getProfileName(transactionId: String, paRes: String): Completable {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("TransactionId", transactionId)
            finalObject.put("PaRes", paRes)
            PaymentProviderIds.validate(1)
            finalObject.put("payment_provider", "cloudPayments")
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(finalObject, "getJSONPost3DS(transacti\u2026ymentProvider).toString()")

        return paymentApi.confirmPayment3ds(id, body)
    }

    override fun saveProfiles(ids: ArrayList<Int>?): Completable {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            // The id list is wrapped in a JSONArray, so payment_types is sent as a JSON array of
            // ints.
            finalObject.put("payment_types", JSONArray(ids))
        } catch (ex: JSONException) {
            Timber.e(ex)
        }

        val body = androidx.activity.toRequestBody(finalObject, "getJSONForUpdateUserPaymentTypes(ids).toString()")
        return paymentApi.updatePaymentTypes(id, body)
    }

}
