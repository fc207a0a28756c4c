/*
 * Presenter contract for deep links. It adds showRoute, which takes an owner id and type plus an
 * optional service id and type.
 */
package app.deeplink

import app.base.BasePresenter
import app.mvp.view.BaseView

interface DeepLinkContract<T : BaseView> : BasePresenter<T> {
    fun showRoute(ownerId: String, ownerType: String, serviceId: String?, type: String?)
}
