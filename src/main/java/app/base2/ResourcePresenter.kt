/*
 * Supplies an injectable presenter that adds no behaviour of its own and passes the profile
 * repository and resource provider to BasePresenter2, while also satisfying PresenterContract for
 * the same view type.
 */
package app.base2

import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.mvp.view.BaseView
import app.resources.ResourceProvider
import javax.inject.Inject

class ResourcePresenter<T : BaseView> @Inject constructor(
        profileRepository: ProfileRepository,
        private val resources: ResourceProvider
) : BasePresenter2<T>(profileRepository, resources), PresenterContract<T> {}
