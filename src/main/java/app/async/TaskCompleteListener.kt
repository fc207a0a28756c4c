/*
 * Handles completed Play services tasks, with id choosing the branch and action cast to what that
 * branch needs. Id 0 passes an FCM token to a function, ids 1 and 2 report Google Pay readiness to
 * a presenter, and every other id finishes a bind request whatever the outcome.
 */
package app.async

import com.selbenia.feelqueen.ui.activities.event.EventDetailsActivity
import com.google.android.gms.common.api.ApiException
import app.payment3.PaymentMethodsFragment
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import timber.log.Timber

// Shared task listener; the id selects which callback runs.
class TaskCompleteListener(val id: Int, val action: Any) : OnCompleteListener<Any?> {
   @Suppress("UNCHECKED_CAST")
   override fun onComplete(task: Task<Any?>) {
      when(id) {
         0 -> {
            val function = action as (String) -> Unit
            if (task.isSuccessful) {
               // A successful task with a null result is neither passed on nor logged.
               val token = task.result as String?
               if (token != null) {
                  Timber.d("FCM registration token received")
                  function(token)
               }
            } else {
               Timber.e(task.exception, "Fetching FCM registration token failed")
            }
         }
         1 -> {
            val activity = action as EventDetailsActivity
            try {
               // getResult throws a failed task's ApiException, and the catch turns it into a
               // false report to the presenter.
               val ready = task.getResult(ApiException::class.java) as Boolean
               activity.presenter.onGooglePayChecked(ready)
            } catch (e: ApiException) {
               Timber.e(e, "isReadyToPay failed")
               activity.presenter.onGooglePayChecked(false)
            }
         }
         2 -> {
            val fragment = action as PaymentMethodsFragment
            try {
               val ready = task.getResult(ApiException::class.java) as Boolean
               fragment.getPresenter().onReadyToPayChecked(ready)
            } catch (e: ApiException) {
               Timber.e(e, "isReadyToPay failed")
               fragment.getPresenter().onReadyToPayChecked(false)
            }
         }
         else -> (action as com.google.firebase.messaging.WithinAppServiceConnection.BindRequest).finish()
      }

   }
}
