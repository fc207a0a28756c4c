/*
 * Declares Retrofit endpoints for a user's payment accounts, payment types, balance, statistics,
 * top-ups, unpaid count and event payments, plus salon counterparts for Stripe accounts,
 * statistics, payments and payment-method removal. Most mutations return Completable, so success
 * carries no body. With the RxJava2 call adapter, a plain Single fails with HttpException on a
 * non-2xx status, while the Response kept by createPaymentAccount arrives either way, so its
 * status code and headers stay readable.
 */
package app.api3

import app.payment.CountResponse
import app.payment.PaymentAccount
import app.payment.PaymentBalance
import app.payment.PaymentResult2
import app.payment.PaymentStatistics
import app.payment.PaymentSummary
import app.payment.StripeCreateAccountResponse
import app.payment.StripePaymentIntent
import app.payment.TopupPeriodicity
import app.payment.Transaction3ds
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Completable
import io.reactivex.Single

interface PaymentApi {

    @GET("api/v2/invite-code")
    fun getInviteCode(): Single<PaymentSummary>

    /**
     * Alone in this API, the Transaction3ds result is wrapped in Response inside Single.
     */
    @POST("api/v2/users/{user_id}/payment/accounts")
    fun createPaymentAccount(
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Single<Response<Transaction3ds>>

    @GET("api/v2/users/{user_id}/payment/accounts/")
    fun getPaymentAccounts(
        @Path("user_id") userId: Int,
    ): Single<List<PaymentAccount>>

    /**
     * is_last is a non-null Int, so it is always sent, e.g. isLast=1 gives ?is_last=1;
     * getSalonStatistics uses the same flag on the salon's monthly path.
     */
    @GET("api/v2/users/{user_id}/payment/statistics")
    fun getUserPaymentStatistics(
        @Path("user_id") userId: Int,
        @Query("is_last") isLast: Int
    ): Single<List<PaymentStatistics>>

    /**
     * Removes a whole account under payment/accounts/{id}, while deletePaymentMethod removes under
     * payment/{id}.
     */
    @DELETE("api/v2/users/{user_id}/payment/accounts/{id}")
    fun deletePaymentAccount(
        @Path("user_id") userId: Int,
        @Path("id") id: Int,
    ): Completable

    /**
     * The body is named params but is sent exactly like body elsewhere: the RequestBody goes out
     * as built, with its own content type.
     */
    @POST("api/v2/users/{user_id}/payment")
    fun addPayment(
        @Path("user_id") userId: Int,
        @Body params: RequestBody
    ): Completable

    @POST("api/v2/users/{user_id}/payment/types")
    fun updatePaymentTypes(
        @Path("user_id") userId: Int,
        @Body body: RequestBody
    ): Completable

    /**
     * Creating a Stripe account takes no body, both here for a user and in
     * createSalonStripeAccount for a salon, and yields StripeCreateAccountResponse.
     */
    @POST("api/v2/users/{user_id}/stripe/account")
    fun createStripeAccount(
        @Path("user_id") userId: Int,
    ): Single<StripeCreateAccountResponse>

    @POST("api/v2/users/{user_id}/payment/setup-intents")
    fun createSetupIntent(
        @Path("user_id") userId: Int,
    ): Single<StripePaymentIntent>

    @POST("api/v2/salons/{salon_id}/stripe/account")
    fun createSalonStripeAccount(
        @Path("salon_id") salonId: Int
    ): Single<StripeCreateAccountResponse>

    @POST("api/v2/users/{user_id}/payment/accounts/sync")
    fun syncPaymentAccounts(
        @Path("user_id") userId: Int
    ): Completable

    @POST("api/v2/users/{user_id}/payment/accounts/default")
    fun setDefaultAccount(
        @Path("user_id") userId: Int,
        @Body params: RequestBody
    ): Completable

    /**
     * type is non-null and always sent; besides getInviteCode, this is the only call here not
     * scoped to a user or salon.
     */
    @GET("api/v2/payment/topup/periodicity")
    fun getTopupPeriodicity(
        @Query("type") type: String
    ): Single<List<TopupPeriodicity>>

    @POST("api/v2/users/{user_id}/payment/topup/periodicity")
    fun setTopupPeriodicity(
        @Path("user_id") userId: Int,
        @Body params: RequestBody
    ): Completable

    /**
     * Posts no body, so the account to top up is chosen only by the two path ids.
     */
    @POST("api/v2/users/{user_id}/payment/accounts/{id}/topup")
    fun topUpAccount(
        @Path("user_id") userId: Int,
        @Path("id") id: Int
    ): Completable

    @GET("api/v2/salons/{salon_id}/statistics/monthly")
    fun getSalonStatistics(
        @Path("salon_id") salonId: Int,
        @Query("is_last") isLast: Int
    ): Single<List<PaymentStatistics>>

    /**
     * The parameter named userId fills the salon_id placeholder, so it must hold a salon id.
     */
    @POST("api/v2/salons/{salon_id}/payment")
    fun addSalonPayment(
        @Path("salon_id") userId: Int,
        @Body body: RequestBody
    ): Completable

    @GET("api/v2/users/{user_id}/payment/balance")
    fun getPaymentBalance(
        @Path("user_id") userId: Int,
    ): Single<PaymentBalance>

    @GET("api/v2/users/{user_id}/payment/accounts/{id}")
    fun getPaymentAccount(
        @Path("user_id") userId: Int,
        @Path("id") id: Int,
    ): Single<PaymentAccount>

    @GET("api/v2/users/{user_id}/payment/unpaid")
    fun getUnpaid(
        @Path("user_id") userId: Int,
    ): Single<CountResponse>

    /**
     * Pays for one event, identified by both user and event ids, and yields a PaymentResult2 from
     * the caller-built body.
     */
    @POST("api/v2/users/{user_id}/events/{event_id}/payment")
    fun payEvent(
        @Path("user_id") userId: Int,
        @Path("event_id") eventId: Int,
        @Body body: RequestBody
    ): Single<PaymentResult2>

    @DELETE("api/v2/users/{user_id}/payment/{id}")
    fun deletePaymentMethod(
        @Path("user_id") userId: Int,
        @Path("id") paymentMethodId: Int,
    ): Completable

    @DELETE("api/v2/salons/{salon_id}/payment/{id}")
    fun deleteSalonPaymentMethod(
        @Path("salon_id") salonId: Int,
        @Path("id") paymentMethodId: Int,
    ): Completable

    @POST("api/v2/users/{user_id}/payment/post3ds")
    fun confirmPayment3ds(
        @Path("user_id") userId: Int,
        @Body body: RequestBody,
    ): Completable

}
