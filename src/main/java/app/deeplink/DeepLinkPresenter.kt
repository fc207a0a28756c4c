/*
 * Presenter that records a deep-link visit and then tells the view. showRoute parses the owner id
 * to an Int, registers the visit with the session's user id on the io scheduler, and observes the
 * result on the main thread. On completion it calls onDeepLinkResolved with the original string id
 * and type.
 */
package app.deeplink

import app.base.BasePresenter2
import app.booking.ProfileRepository
import observer.ViewObserver
import app.resources.ResourceProvider
import javax.inject.Inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DeepLinkPresenter<T : DeepLinkView> @Inject constructor(
    private val paymentRepository: ProfileRepository?,
    private val resManager: ResourceProvider
) : BasePresenter2<T>(null, resManager), DeepLinkContract<T> {
    override fun showRoute(ownerId: String, ownerType: String, serviceId: String?, type: String?) {
        // A non-numeric id such as "abc" throws NumberFormatException here, before any request is
        // made.
        val eid = Integer.parseInt(ownerId)
        // The repository is nullable in the constructor but is dereferenced with !!, so showRoute
        // needs a non-null one.
        val request = paymentRepository!!.repository.registerDeepLinkVisit(
            eid, ownerType, serviceId, paymentRepository.session.getUserId()
        )
            .subscribeOn(Schedulers.io())
        request.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resManager, view) {
                override fun onComplete() {
                    // The view is read at completion time, so if it is null by then nothing is
                    // called.
                    this@DeepLinkPresenter.view?.onDeepLinkResolved(ownerId, type)
                }

            })
    }
}
