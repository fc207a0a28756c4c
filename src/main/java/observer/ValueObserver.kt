package observer

import app.resources.ResourceProvider
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.lang.ref.WeakReference
import io.reactivex.Observer
import retrofit2.Response
import timber.log.Timber

/**
 * viewRef is always empty, so nothing is shown automatically. Subclasses must display errors
 * themselves in showError.
 */
abstract class ValueObserver<T>(private val resources: ResourceProvider?) : Observer<T>{

    private val viewRef = WeakReference<BaseView?>(null)

    private val errorMessage by lazy { ErrorMessageProvider(resources) }

    final override fun onError(e: Throwable) {
        showError(errorMessage.resolveMessage(e),e)
        Timber.e(e)
    }

    final override fun onComplete() { }

    final override fun onNext(t: T) {
        // A Response whose a() is false is wrapped in an HttpException and sent down the error path,
        // so it never reaches onSuccess.
        if(t is Response<*>){
            if(t.isSuccessful()){
                onSuccess(t)
            } else {
                onError(HttpException(t))
            }
        } else {
            onSuccess(t)
        }
    }

    abstract fun showError(error: String,ex : Throwable)

    abstract fun onSuccess(value: T)
}
