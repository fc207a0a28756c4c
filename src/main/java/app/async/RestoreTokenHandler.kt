package app.async

import com.selbenia.feelqueen.common.services.RestorePushTokenWorker
import io.reactivex.schedulers.Schedulers

/** Sends the current push token to the server when it differs from the last saved one. */
class RestoreTokenHandler(private val worker: RestorePushTokenWorker, private val token: String) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        val newToken = t as String
        // An equal token sends nothing, and any other token is sent and then saved.
        if (newToken != token) {
            // The saved token is updated only when the send completes.
            worker.interactor.sendPushToken(newToken).subscribeOn(Schedulers.io()).subscribe(SaveRestoredTokenTask(worker, newToken));
        }
    }
}
