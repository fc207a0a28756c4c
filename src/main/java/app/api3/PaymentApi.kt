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
import `in`.b0_2
import qr.z_2
import tr.a_2
import tr.b_2
import tr.f_2
import tr.o_2
import tr.s_2
import tr.t_2

interface PaymentApi {

    /**
     * No user or salon id appears in the path.
     */
    @f_2("api/v2/invite-code")
    fun getInviteCode(): bl.k_2<PaymentSummary>

    /**
     * Alone in this API, the Transaction3ds result is wrapped in z_2 inside bl.k_2.
     */
    @o_2("api/v2/users/{user_id}/payment/accounts")
    fun createPaymentAccount(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.k_2<z_2<Transaction3ds>>

    /**
     * This path ends with a slash, while getPaymentAccount below uses the same prefix with no
     * trailing slash.
     */
    @f_2("api/v2/users/{user_id}/payment/accounts/")
    fun getPaymentAccounts(
        @s_2("user_id") userId: Int,
    ): bl.k_2<List<PaymentAccount>>

    /**
     * isLast is a non-null Int, and getSalonStatistics takes the same query.
     */
    @f_2("api/v2/users/{user_id}/payment/statistics")
    fun getUserPaymentStatistics(
        @s_2("user_id") userId: Int,
        @t_2("is_last") isLast: Int
    ): bl.k_2<List<PaymentStatistics>>

    @b_2("api/v2/users/{user_id}/payment/accounts/{id}")
    fun deletePaymentAccount(
        @s_2("user_id") userId: Int,
        @s_2("id") id: Int,
    ): bl.a_2

    @o_2("api/v2/users/{user_id}/payment")
    fun addPayment(
        @s_2("user_id") userId: Int,
        @a_2 params: b0_2
    ): bl.a_2

    @o_2("api/v2/users/{user_id}/payment/types")
    fun updatePaymentTypes(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2
    ): bl.a_2

    /**
     * The user and salon Stripe account calls differ only in the path owner. Both return
     * StripeCreateAccountResponse.
     */
    @o_2("api/v2/users/{user_id}/stripe/account")
    fun createStripeAccount(
        @s_2("user_id") userId: Int,
    ): bl.k_2<StripeCreateAccountResponse>

    /**
     * Returns StripePaymentIntent and sends no body.
     */
    @o_2("api/v2/users/{user_id}/payment/setup-intents")
    fun createSetupIntent(
        @s_2("user_id") userId: Int,
    ): bl.k_2<StripePaymentIntent>

    @o_2("api/v2/salons/{salon_id}/stripe/account")
    fun createSalonStripeAccount(
        @s_2("salon_id") salonId: Int
    ): bl.k_2<StripeCreateAccountResponse>

    @o_2("api/v2/users/{user_id}/payment/accounts/sync")
    fun syncPaymentAccounts(
        @s_2("user_id") userId: Int
    ): bl.a_2

    @o_2("api/v2/users/{user_id}/payment/accounts/default")
    fun setDefaultAccount(
        @s_2("user_id") userId: Int,
        @a_2 params: b0_2
    ): bl.a_2

    /**
     * Reading periodicity takes only a type query and no user id. Setting it below is scoped to a
     * user.
     */
    @f_2("api/v2/payment/topup/periodicity")
    fun getTopupPeriodicity(
        @t_2("type") type: String
    ): bl.k_2<List<TopupPeriodicity>>

    @o_2("api/v2/users/{user_id}/payment/topup/periodicity")
    fun setTopupPeriodicity(
        @s_2("user_id") userId: Int,
        @a_2 params: b0_2
    ): bl.a_2

    @o_2("api/v2/users/{user_id}/payment/accounts/{id}/topup")
    fun topUpAccount(
        @s_2("user_id") userId: Int,
        @s_2("id") id: Int
    ): bl.a_2

    @f_2("api/v2/salons/{salon_id}/statistics/monthly")
    fun getSalonStatistics(
        @s_2("salon_id") salonId: Int,
        @t_2("is_last") isLast: Int
    ): bl.k_2<List<PaymentStatistics>>

    @o_2("api/v2/salons/{salon_id}/payment")
    fun addSalonPayment(
        @s_2("salon_id") userId: Int,
        @a_2 body: b0_2
    ): bl.a_2

    @f_2("api/v2/users/{user_id}/payment/balance")
    fun getPaymentBalance(
        @s_2("user_id") userId: Int,
    ): bl.k_2<PaymentBalance>

    @f_2("api/v2/users/{user_id}/payment/accounts/{id}")
    fun getPaymentAccount(
        @s_2("user_id") userId: Int,
        @s_2("id") id: Int,
    ): bl.k_2<PaymentAccount>

    @f_2("api/v2/users/{user_id}/payment/unpaid")
    fun getUnpaid(
        @s_2("user_id") userId: Int,
    ): bl.k_2<CountResponse>

    @o_2("api/v2/users/{user_id}/events/{event_id}/payment")
    fun payEvent(
        @s_2("user_id") userId: Int,
        @s_2("event_id") eventId: Int,
        @a_2 body: b0_2
    ): bl.k_2<PaymentResult2>

    /**
     * The path is payment/{id}, not payment/accounts/{id} as in deletePaymentAccount, so the two
     * ids address different collections.
     */
    @b_2("api/v2/users/{user_id}/payment/{id}")
    fun deletePaymentMethod(
        @s_2("user_id") userId: Int,
        @s_2("id") paymentMethodId: Int,
    ): bl.a_2

    @b_2("api/v2/salons/{salon_id}/payment/{id}")
    fun deleteSalonPaymentMethod(
        @s_2("salon_id") salonId: Int,
        @s_2("id") paymentMethodId: Int,
    ): bl.a_2

    /**
     * Takes a body under payment/post3ds, the 3ds step following the Transaction3ds returned by
     * createPaymentAccount.
     */
    @o_2("api/v2/users/{user_id}/payment/post3ds")
    fun confirmPayment3ds(
        @s_2("user_id") userId: Int,
        @a_2 body: b0_2,
    ): bl.a_2

}
