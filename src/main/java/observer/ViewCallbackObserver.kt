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
import timber.log.Timber

/**
 * The view is held weakly, so error output stops once it is collected.
 */
abstract class ViewCallbackObserver<T>(
    private val resources: ResourceProvider?,
    view: BaseView?
) : SingleObserver<T> {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resources)
    }

    override fun onSubscribe(d: Disposable) { }

    /**
     * ex reaches Timber.e before the message is resolved and shown.
     */
    override fun onError(ex: Throwable) {
        Timber.e(ex)
        showError(errorMessageProvider.resolveMessage(ex),ex)
    }

    /**
     * A 401 only hides progress. Network-type failures use showInfo and all others use
     * showMessage.
     */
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
}
