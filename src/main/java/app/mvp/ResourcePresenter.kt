/*
 * Injectable presenter with no logic of its own. It passes the repository and resource provider to
 * BasePresenter2, exposes resManager as a property, and implements PresenterContract.
 */
package app.mvp

import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.mvp.view.BaseView
import app.resources.ResourceProvider
import javax.inject.Inject

class ResourcePresenter<T : BaseView> @Inject constructor(
    paymentRepository: ProfileRepository?,
    val resManager: ResourceProvider
) : BasePresenter2<T>(paymentRepository, resManager), app.mvp.PresenterContract<T>
