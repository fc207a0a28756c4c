/*
 * Loads a user's whole feedback list, with the user id placed in the URL path.
 */
package app.api2

import io.reactivex.Single

import feedback.Feedback


import retrofit2.http.GET
import retrofit2.http.Path

interface FeedbackApi {

    @GET("api/getFeedback/{user_id}")
    fun getFeedback(@Path("user_id") user_id: Int): Single<List<Feedback>>
}
