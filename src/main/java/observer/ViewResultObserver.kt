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

/**
 * Same error routing as ViewObserver, for a stream of values: a 401 only hides progress, network
 * failures go to showInfo, and the rest go to showMessage.
 */
abstract class ViewResultObserver<T>(
    private val resManager: ResourceProvider,
    view: BaseView?
) : Observer<T> {
    private val viewRef = WeakReference(view)

    private val errorMessageProvider by lazy {
        ErrorMessageProvider(resManager)
    }

    override fun a(d: Disposable) { }

    override fun b(e: Throwable) {
        showError(errorMessageProvider.resolveMessage(e),e)
        hs.a_2.c(e)
    }

    final override fun c() { }

    open fun showError(error: String,ex : Throwable){
        val unauthorized = (ex as? HttpException)?.d?.a?.y == 401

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
    final override fun f(t: T){
        if(t is Response<*>){
            if(t.a()){
                onSuccess(t)
            } else {
                b(HttpException(t))
            }
        } else {
            onSuccess(t)
        }
    }
}
