/*
 * Entry activity for Firebase dynamic links. On creation it reads the link from the launching
 * intent, takes an id and a "salon" or "master" type from the link's path, and passes them to
 * openTarget. openTarget chooses between the main screen and the deep target, then finishes the
 * activity on every path. setupComponent injects the presenter and attaches this activity as its
 * view. When the presenter reports a resolved link through onDeepLinkResolved, openSalon is
 * called. Subclasses supply the three open methods.
 */
package app.deeplink

import android.net.Uri
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import app.di.ActivityComponent
import app.mvp.view.BaseView
import logging.Logger
import javax.inject.Inject
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

abstract class DeepLinkActivity : BaseActivity(), DeepLinkView {
    @Inject
    lateinit var presenter: DeepLinkContract<DeepLinkView>

    override fun setupComponent() {
        (getActivityComponent() as ActivityComponent).inject(this)
        presenter.attachView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        FirebaseDynamicLinks.getInstance().getDynamicLink(this.intent)
            .addOnSuccessListener(this) { data ->
                if (data != null) {
                    Logger.log("open from DeepLink")
                    val deepLink = data.link
                    var link: Uri? = null
                    if (deepLink != null) {
                        link = deepLink
                    }
                    // The id is the second path segment. For a path /s/123/salon the segments are
                    // ["s","123","salon"], which gives id "123" and type "salon". With fewer than
                    // two segments, or no link, the id is null.
                    val id = link?.pathSegments?.getOrNull(1)
                    openTarget(
                        id, if (link?.pathSegments?.contains("salon") == true) "salon"
                        else "master"
                    )
                } else {
                    // No link data and a failed lookup are both handled the same way: the main
                    // screen opens with null id and type.
                    openTarget(null, null)
                }
            }
            .addOnFailureListener(this) {
                openTarget(null, null)
            }
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun setupContentView() {

    }

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    abstract fun openMain(id: String?, type: String?)
    abstract fun openSalon(objectId: String, type: String?)
    abstract fun openDeepLink(objectId: String, type: String?)

    fun openTarget(id: String?, type: String?) {
        // When this activity is the task root, the main screen always opens, even when an id is
        // present.
        if (isTaskRoot) {
            openMain(id, type)
        } else {
            // A null or empty id never reaches openDeepLink.
            if (id == null || id.isEmpty())
                openMain(id, type)
            else
                openDeepLink(id, type)
        }
        // Runs after every branch, so this activity never stays on screen after routing.
        finish()
    }

    override fun onDeepLinkResolved(objectId: String, type: String?) {
        openSalon(objectId, type)
    }
}
