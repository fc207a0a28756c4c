/*
 * Completable observer that leaves onComplete to subclasses and turns failures into view feedback:
 * the exception is logged, resolved to text by ErrorMessageProvider and routed to a weakly held
 * view.
 */
package observer

import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import app.resources.ResourceProvider
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class ViewObserver(
    private val resources: ResourceProvider?,
    view: BaseView?
) : CompletableObserver {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resources)
    }

    override fun onSubscribe(d: Disposable) { }

    override fun onError(ex: Throwable) {
        Timber.e(ex)
        showError(errorMessageProvider.resolveMessage(ex),ex)
    }

    open fun showError(error: String,ex : Throwable){
        // A 401 only hides progress; timeouts and other IOExceptions use showInfo; everything else
        // uses showMessage. BasePresenter2 overrides this to clear its dialog state first.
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
