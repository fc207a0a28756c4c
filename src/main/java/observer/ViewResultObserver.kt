/*
 * Observable observer that passes each emitted value to onSuccess, turns failed Retrofit Response
 * items into errors and shows failures on a weakly held view. Unlike the Single observers it can
 * receive many values; onComplete is final and does nothing.
 */
package observer

import com.selbenia.feelqueen.data.network.ConnectivityInterceptor
import app.resources.ResourceProvider
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.Response
import timber.log.Timber

abstract class ViewResultObserver<T>(
    private val resManager: ResourceProvider,
    view: BaseView?
) : Observer<T> {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resManager)
    }

    override fun onSubscribe(d: Disposable) { }

    /**
     * The message is shown before the exception is logged, and onError stays open for subclasses.
     */
    override fun onError(e: Throwable) {
        showError(errorMessageProvider.resolveMessage(e),e)
        Timber.e(e)
    }

    final override fun onComplete() { }

    open fun showError(error: String,ex : Throwable){
        // A 401 only hides progress; timeout and IOException failures use showInfo, and everything
        // else uses showMessage.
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

    abstract fun onSuccess(value: T)

    /**
     * Values that are not Response go straight to onSuccess. A Response whose a() is false becomes an
     * HttpException and reaches showError instead.
     */
    final override fun onNext(t: T){
        if(t is Response<*>){
            if(t.isSuccessful()){
                onSuccess(t)
            } else {
                // A failed Response item reaches onError, but this is a plain call, so the stream
                // continues and later items still arrive.
                onError(HttpException(t))
            }
        } else {
            onSuccess(t)
        }
    }
}
