package app.payment

import com.google.gson.annotations.SerializedName

/** Answer of invite-code: the code the user shares to invite others. */
class PaymentSummary {

    @SerializedName(value = "referral_code", alternate = ["invite_code", "code"])
    var referralCode: String? = null
}
