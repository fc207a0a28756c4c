/*
 * Copies one event's fields into a JSONObject the caller passes in, doing the work only when the
 * instance is invoked as a no-argument function. Each field goes under a fixed snake_case key.
 * Null scalar fields are put as null, which removes that key, while skills and services are
 * written as JSON arrays only when they are non-null.
 */
package app.api

import app.payment.PaymentType
import org.json.JSONArray
import org.json.JSONObject

class EventJsonWriter(
        val json: JSONObject,
        val masterId: Int?,
        val salonId: Int?,
        val clientId: Int?,
        val date: String?,
        val utcDate: String?,
        val skills: Set<String>?,
        val services: Set<String>?,
        val amount: Double?,
        val discount: Double?,
        val duration: Int?,
        val comment: String?,
        val internalComment: String?,
        val paymentType: PaymentType,
        val paymentAccountId: Int?,
        val advertId: Int?,
        val address: String?,
        val latitude: Double?,
        val longitude: Double?,
        val isWorkAtClient: Boolean) : Function0<Unit> {

    override operator fun invoke() {
        json.put("master_id", masterId)
        json.put("salon_id", salonId)
        json.put("client_id", clientId)
        json.put("date", date)
        json.put("utc_date", utcDate)
        // A null set skips the put entirely, so any skills key already in json stays as it was.
        if (skills != null) {
            json.put("skills", JSONArray(skills))
        }
        if (services != null) {
            json.put("services", JSONArray(services))
        }
        // A NaN or infinite Double here makes put throw JSONException, which invoke does not
        // catch.
        json.put("amount", amount)
        json.put("discount", discount)
        json.put("duration", duration)
        json.put("comment", comment)
        json.put("internal_comment", internalComment)
        // paymentType itself cannot be null, unlike the other object fields.
        json.put("payment_type_id", paymentType.code)
        json.put("payment_account_id", paymentAccountId)
        json.put("advert_id", advertId)
        json.put("address", address)
        json.put("lat", latitude)
        json.put("lng", longitude)
        json.put("is_work_at_client", isWorkAtClient)
    }
}
