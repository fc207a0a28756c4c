/*
 * Presenter that runs a CallableDispatch on a new thread and turns its Boolean result into salon
 * info text for the view. It inherits view handling and the session-check progress flow from
 * BasePresenter2, passing the same SalonCategoriesUseCase as its container.
 */
package salon

import java.util.concurrent.Callable
import app.base.BasePresenter2
import app.booking.CallableDispatch
import app.booking.SalonCategoriesUseCase
import javax.inject.Inject
import observer.ViewCallbackObserver
import app.resources.ResourceProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single

class SalonPresenterImpl<T : SalonView> @Inject constructor(
    private val salonRepo: SalonCategoriesUseCase?,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(salonRepo,resManager),
    SalonPresenter<T>
{

    override fun loadSalon() {
        // salonRepo!! throws when the injected use case is null; the observer is built with the
        // view attached at call time.
        Single.fromCallable(CallableDispatch(5, salonRepo!!) as Callable<Any>).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Any>(resManager,getView()){
                // Errors are swallowed here, so a failure shows nothing on the view and only
                // Timber logs it.
                override fun showError(error: String, ex: Throwable) {
                    //no op
                }

                // This overrides onSuccess directly, bypassing onNext; the result must be a
                // Boolean or the cast throws, and true passes 2 and 6 to the format while false
                // passes 2 and 5.
                override fun onSuccess(value: Any) {
                    (value as Boolean).also {
                        getView()?.showSalonInfo(String.format(resManager.getSalonInfoFormat(),
                            2,
                            if(it) 6
                            else 5))

                    }
                }
            })
    }
}
