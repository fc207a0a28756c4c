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
import app.prefs.LoginPrefs
import app.provider.PaymentProviderIds
import app.service.ProfileService
import app.tasks.StringUtils
import org.json.JSONArray
import org.json.JSONException
import javax.inject.Inject
import javax.inject.Named

/**
 * Class responsible for all payments
 */
class PaymentRepository @Inject
/**
 * Every request goes through paymentApi, taken from the "authorized" ApiServices.
 */
constructor(@param:Named("authorized") private val networkUtils: ApiServices, private val userPrefsManager: LoginPrefs) : ProfileService {
    // Fetched once at construction, so payment() is called once per repository instance rather
    // than once per request.
    private val paymentApi: PaymentApi = networkUtils.payment()

    override fun listProfileTags(): bl.k_2<List<PaymentAccount>?> {
        // loggedInUserId is read on each call, so requests follow the current login.
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentAccounts(id)
    }

    override fun hideProfile(advert: Int): bl.a_2 {
        val id = userPrefsManager.loggedInUserId

        return paymentApi.deletePaymentAccount(id, advert)
    }

    override fun followProfile(card: Int): bl.a_2 {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.topUpAccount(id, card)
    }

    override fun refreshProfile(): bl.k_2<String> {
        // provider 1 is CloudPayments
        PaymentProviderIds.validate(1)
        // The provider is sent by name. It must stay in step with the numeric id validated above.
        return paymentApi.getTopupPeriodicity("cloudPayments")
    }

    // Builds the same request body as saveProfileLocation, but sends it to addSalonPayment for
    // user.
    override fun updateProfileLocation(user: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): bl.a_2 {
        return paymentApi.addSalonPayment(user, createPaymentRequest(amount, transactionType, token, description, utcDate))
    }

    // Builds the add-card body by hand. It holds the holder name, default flag, cryptogram packet,
    // expiry (taken from lang), mask and typeId, with the provider fixed to cloudPayments.
    override fun searchProfiles(name: String?, user: Boolean, cryptogramPacket: String, lang: String?, mask: String?, typeId: Int): bl.k_2<PaymentAccount> {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        // If a put throws JSONException, it is passed to hs.a_2.c and the keys after it are
        // skipped. The request is still sent with the keys written so far.
        try {
            finalObject.put("holder_name", name)
            finalObject.put("is_default", user)
            PaymentProviderIds.validate(1)
            finalObject.put("payment_provider", "cloudPayments")
            finalObject.put("cloudpayments_cryptogram_packet", cryptogramPacket)
            finalObject.put("expiry_date", lang)
            finalObject.put("mask", mask)
            finalObject.put("type_id", typeId)
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(finalObject, "getJSONAddPaymentAccount\u2026 mask, typeId).toString()")

        return paymentApi.createPaymentAccount(id, body)
    }

    override fun getProfileDetails(key: Int): bl.k_2<StripePaymentIntent> {
        return paymentApi.createSetupIntent(key)
    }

    // period goes to the endpoint as its own argument; only paymentAccountId is in the body.
    override fun getProfileActivity(period: Int, paymentAccountId: Int): bl.k_2<PaymentResult> {
        val id = userPrefsManager.loggedInUserId
        val data = StringUtils.newJsonObject(RequestBodies)
        try {
            data.put("payment_account_id", paymentAccountId)
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(data, "getJSONPayEvent(paymentAccountId).toString()")

        return paymentApi.payEvent(id, period, body)
    }

    override fun getProfileNotes(factory: Int): bl.k_2<PaymentAccount> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentAccount(id, factory)
    }

    // Reads paymentApi.inviteCode and sends no user id.
    override fun getProfileSettings(): bl.k_2<PaymentSummary> {
        return paymentApi.getInviteCode()
    }

    override fun getProfileStats(fragment: Int): bl.k_2<StripeCreateAccountResponse> {
        return paymentApi.createStripeAccount(fragment)
    }

    override fun getProfileSummary(): bl.k_2<CountResponse> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getUnpaid(id)
    }

    override fun getProfileView(service: Int): bl.a_2 {
        return paymentApi.syncPaymentAccounts(service)
    }

    override fun unblockProfile(user: Int, position: Int): bl.a_2 {
        return paymentApi.deleteSalonPaymentMethod(user, position)
    }

    override fun getProfileBadges(amount: Int): bl.k_2<StripeCreateAccountResponse> {
        return paymentApi.createSalonStripeAccount(amount)
    }

    override fun blockProfile(query: Int, state: Int): bl.a_2 {
        return paymentApi.deletePaymentMethod(query, state)
    }

    // link is sent as payment_type_id together with the account to make default.
    override fun rateProfile(link: Int, paymentAccountId: Int?): bl.a_2 {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("payment_type_id", link)
            finalObject.put("payment_account_id", paymentAccountId)
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(finalObject, "getJSONForPaymentDefault\u2026mentAccountId).toString()")
        return paymentApi.setDefaultAccount(id, body)
    }

    override fun getProfileLinks(): bl.k_2<PaymentBalance> {
        val id = userPrefsManager.loggedInUserId
        return paymentApi.getPaymentBalance(id)
    }

    override fun unfollowProfile(periodicity: Int): bl.a_2 {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("topup_periodicity", periodicity)
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(finalObject, "getJSONForUserTopupPerio\u2026y(periodicity).toString()")

        return paymentApi.setTopupPeriodicity(id, body)
    }

    // Sends the request body for key through addPayment; updateProfileLocation sends the same body
    // to the salon endpoint.
    override fun saveProfileLocation(key: Int, amount: Double, transactionType: Int, token: ExpenseCategory?, description: String, utcDate: String): bl.a_2 {
        return paymentApi.addPayment(key, createPaymentRequest(amount, transactionType, token, description, utcDate))
    }

    override fun listProfileFollowers(ad: Int, advert: Int): bl.k_2<List<PaymentStatistics>> {
        return paymentApi.getUserPaymentStatistics(ad, advert)
    }

    override fun listProfileVisitors(ad: Int, advert: Int): bl.k_2<List<PaymentStatistics>> {
        return paymentApi.getSalonStatistics(ad, advert)
    }

    // TransactionId and PaRes keep the capitalised key names of the 3-D Secure result, and the
    // provider is fixed to cloudPayments.
    override fun getProfileName(transactionId: String, paRes: String): bl.a_2 {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("TransactionId", transactionId)
            finalObject.put("PaRes", paRes)
            PaymentProviderIds.validate(1)
            finalObject.put("payment_provider", "cloudPayments")
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(finalObject, "getJSONPost3DS(transacti\u2026ymentProvider).toString()")

        return paymentApi.confirmPayment3ds(id, body)
    }

    // ids is wrapped in a JSONArray under payment_types. A null list gives an empty array.
    override fun saveProfiles(ids: ArrayList<Int>?): bl.a_2 {
        val id = userPrefsManager.loggedInUserId
        val finalObject = StringUtils.newJsonObject(RequestBodies)
        try {
            finalObject.put("payment_types", JSONArray(ids))
        } catch (ex: JSONException) {
            hs.a_2.c(ex)
        }

        val body = androidx.activity.h_2.d(finalObject, "getJSONForUpdateUserPaymentTypes(ids).toString()")
        return paymentApi.updatePaymentTypes(id, body)
    }

}
