/*
 * Single observer for Retrofit Response values: the body of a successful response goes to
 * onResult, and any other response is turned into an HttpException and sent through the same error
 * path as a transport failure.
 */
package observer

import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import app.resources.ResourceProvider
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import retrofit2.Response
import timber.log.Timber

/**
 * Success and failure both depend on the Response wrapper, so subclasses only implement onResult
 * for the unwrapped body.
 */
abstract class ViewResponseObserver<T>(
    private val resources: ResourceProvider?,
    view: BaseView?
) : SingleObserver<Response<*>> {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resources)
    }

    /**
     * This is final and ignores the Disposable, so subclasses cannot cancel the request from here.
     */
    final override fun onSubscribe(d: Disposable) { }

    final override fun onError(ex: Throwable) {
        Timber.e(ex)
        showError(errorMessageProvider.resolveMessage(ex),ex)
    }

    open fun showError(error: String,ex : Throwable){
        val unauthorized = (ex as? HttpException)?.response()?.raw()?.code == 401

        val authView = viewRef.get()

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

    abstract fun onResult(value: T)

    final override fun onSuccess(response: Response<*>) {
        if(response.isSuccessful()){
            // isSuccessful means a 2xx code; the body is cast to T unchecked and may be null when
            // the response has no body.
            onResult(response.body() as T)
        } else {
            // For example, a 401 response becomes an HttpException whose code showError reads, so
            // it only hides progress; a 500 is resolved to the message field of its body or to the
            // generic text and shown with showMessage.
            onError(HttpException(response))
        }
    }
}
