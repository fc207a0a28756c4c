package observer

import app.resources.ResourceProvider
import retrofit2.HttpException
import app.mvp.view.BaseView
import java.lang.ref.WeakReference
import io.reactivex.Observer
import retrofit2.Response

/**
 * viewRef is always empty, so nothing is shown automatically. Subclasses must display errors
 * themselves in showError.
 */
abstract class ValueObserver<T>(private val resources: ResourceProvider?) : Observer<T>{

    private val viewRef = WeakReference<BaseView?>(null)

    private val errorMessage by lazy { ErrorMessageProvider(resources) }

    final override fun b(e: Throwable) {
        showError(errorMessage.resolveMessage(e),e)
        hs.a_2.c(e)
    }

    final override fun c() { }

    final override fun f(t: T) {
        // A Response whose a() is false is wrapped in an HttpException and sent down the error path,
        // so it never reaches onSuccess.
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

    abstract fun showError(error: String,ex : Throwable)

    abstract fun onSuccess(value: T)
}
