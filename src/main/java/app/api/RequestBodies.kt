/*
 * Exposes the top-level request builders of app.api as companion functions that can be called on
 * the class name. Each one forwards its arguments in the same order and returns what the builder
 * returns. Only createPaymentRequest adds a check, on its category.
 */
package app.api

import app.payment.ExpenseCategory
import app.skills.model.Skill
import okhttp3.RequestBody
import org.json.JSONObject

/** The request bodies of RequestBodiesKt, under the names the repositories call them by. */
class RequestBodies {
    companion object {
        /**
         * jsonBody and toJsonRequestBody are the same call under two names, both going to
         * app.api.toJsonRequestBody.
         */
        fun jsonBody(json: String): RequestBody = app.api.toJsonRequestBody(json)

        fun toJsonRequestBody(json: String): RequestBody = app.api.toJsonRequestBody(json)

        fun imageBody(bytes: ByteArray): RequestBody = app.api.createImageRequest(bytes)

        fun priceDurationJson(skill: Skill): JSONObject = app.api.priceDurationJson(skill)

        fun createUserReferralsRequest(ownerId: Int, ownerType: String, value: String?, userId: Int?): RequestBody =
            app.api.createUserReferralsRequest(ownerId, ownerType, value, userId)

        /**
         * Four of the arguments in a row are nullable Strings, so a swapped date and utcDate would
         * still compile. Keep the order of the target function.
         */
        fun createEventUpdateRequest(
            statusId: Int, date: String?, utcDate: String?, cancellationType: String?, cancellationReason: String?,
            skills: Set<String>?, services: Set<String>?, paymentTypeId: Int?, accountId: Int?, duration: Int?, amount: Double?
        ): RequestBody = app.api.createEventUpdateRequest(
            statusId, date, utcDate, cancellationType, cancellationReason, skills, services, paymentTypeId, accountId, duration, amount
        )

        fun createCustomSkillRequest(title: String, description: String, parentUid: String?, price: Double, duration: Int): RequestBody =
            app.api.createCustomSkillRequest(title, description, parentUid, price, duration)

        fun createClientRequest(phone: String?, name: String?): RequestBody = app.api.createClientRequest(phone, name)

        fun createFeedbackRequest(rating: Int, comment: String): RequestBody = app.api.createFeedbackRequest(rating, comment)

        /**
         * A null expenseCategory throws NullPointerException at the !! before any body is built,
         * although the parameter type allows null.
         */
        fun createPaymentRequest(
            paymentAmount: Double, transactionType: Int, expenseCategory: ExpenseCategory?, description: String, utcDate: String
        ): RequestBody = app.api.createPaymentRequest(paymentAmount, transactionType, expenseCategory!!, description, utcDate)
    }
}
