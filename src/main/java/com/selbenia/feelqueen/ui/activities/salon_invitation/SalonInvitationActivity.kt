/*
 * Shows the salon invitation as a dialog fragment over an activity with no layout or presenter,
 * and handles the fragment's accept and close callbacks. Accepting opens the main screen with
 * clearTask and finishes. Closing or pressing back finishes, and opens main first only when this
 * activity is the task root.
 */
package com.selbenia.feelqueen.ui.activities.salon_invitation

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.base.BasePresenter
import navigation.ActivityFinder
import app.salon.invitation.SalonInvitationFragment
import app.mvp.view.BaseView

class SalonInvitationActivity : BaseActivity(), SalonInvitationFragment.Listener {
    private val viewCache = mutableMapOf<Int, View?>()

    override fun findCachedView(id: Int) = viewCache.getOrPut(id) { findViewById(id) }

    override fun onLayoutReady() {
        // Portrait is forced on every SDK level except Android 8.0 (API 26), where the requested
        // orientation is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation =ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the dialog under the same tag, so showing
        // it only when none is found keeps a single dialog on screen.
        if (supportFragmentManager.findFragmentByTag("salon_invitation") == null) {
            val dialog = SalonInvitationFragment()
            dialog.show(supportFragmentManager, "salon_invitation")
        }
    }

    // No layout of its own; the content is shown as a dialog
    override fun getLayoutId() = -1

    override fun setupContentView() {}
    override fun setupComponent() {}

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun onSalonAccepted() {
        ActivityFinder.find(this)?.openMain(this, clearTask = true)
        finish()
    }

    override fun onCloseRequested() {
        // As task root there is no screen behind this one, so main is opened before finishing;
        // otherwise finishing returns to the previous activity.
        if (isTaskRoot) {
            ActivityFinder.find(this)?.openMain(this, clearTask = true)
        }
        finish()
    }

    override fun onBackPressed() {
        onCloseRequested()
    }
}
