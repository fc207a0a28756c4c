/*
 * View callback invoked once a deep-link visit is recorded, with the object id and an optional
 * type.
 */
package app.deeplink

import app.mvp.view.BaseView

interface DeepLinkView : BaseView {
    fun onDeepLinkResolved(objectId: String, type: String?)
}
