/*
 * Single observer for ApiResponse envelopes: when the success flag is set the result goes to
 * onResult, when it is cleared the result becomes an error message, and transport failures go
 * through ErrorMessageProvider. All feedback reaches a weakly held view.
 */
package observer

import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import app.resources.ResourceProvider
import app.result.ApiResponse
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class ViewDataObserver<T>(
    private val resources: ResourceProvider?,
    view: BaseView?
) : SingleObserver<ApiResponse<*>> {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resources)
    }

    override fun onSubscribe(d: Disposable) { }

    final override fun onError(e: Throwable) {
        showError(errorMessageProvider.resolveMessage(e),e)
        Timber.e(e)
    }

    /**
     * ex is null only for a failed ApiResponse, which always uses showMessage; otherwise the 401,
     * network and other routing applies.
     */
    open fun showError(error: String,ex : Throwable?){
        val authView = viewRef.get()
        if(ex == null){
            authView?.showMessage(error)
        } else {
            val unauthorized = (ex as? HttpException)?.response()?.raw()?.code == 401

            if(unauthorized){
                authView?.onHideProgress()
            } else when(ex){

                is SocketTimeoutException,

                is ConnectivityInterceptor.NoConnectivityException,

                is IOException-> {
                    authView?.showInfo(error)
                }

                else ->  authView?.showMessage(error)
            }
        }

    }

    abstract fun onResult(value: T?)

    final override fun onSuccess(response: ApiResponse<*>) {
        if(response.success){
            // The cast to T is unchecked, so a result of the wrong type surfaces where onResult
            // uses it, not here.
            onResult(response.result as T?)
        } else {
            // The message falls back from the response's own text to the generic string, and then
            // to empty when there is no provider.
            var msg = response.message ?: resources?.genericErrorMessage()
            if(msg == null) msg = ""
            showError(msg,null)
        }
    }
}
