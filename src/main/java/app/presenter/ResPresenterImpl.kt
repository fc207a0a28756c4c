/*
 * Presenter that adds nothing to BasePresenter2; it only hands the injected profile repository and
 * resource provider to it.
 */
package app.presenter

import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.mvp.view.BaseView
import app.resources.ResourceProvider
import javax.inject.Inject

class ResPresenterImpl<T : BaseView> @Inject constructor(
		profileManager: ProfileRepository,
		private val resManager: ResourceProvider
) : BasePresenter2<T>(profileManager, resManager), ResPresenter<T>
