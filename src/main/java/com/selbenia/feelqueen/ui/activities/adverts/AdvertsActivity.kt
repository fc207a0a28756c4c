/*
 * Hosts one advert list fragment for a master, salon or single advert, read from intent extras,
 * and closes at once when the extras identify nothing to show. Back presses and the fragment's
 * host action both end in onHostAction, which reopens the main screen on its adverts section
 * before finishing if this activity started the task.
 */
package com.selbenia.feelqueen.ui.activities.adverts

import android.os.Bundle
import advertlist.AdvertListFragment
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.main.MainNavigation
import app.mvp.view.BaseView
import app.ui.commitSafely
import navigation.ActivityFinder

class AdvertsActivity : BaseActivity(), AdvertListFragment.Host {
    override fun getLayoutId() = R.layout.activity_frame

    override fun setupComponent() {
    }

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        // A missing intent or a missing extra both fall back to -1, which the check below treats
        // as absent.
        val masterId = intent?.getIntExtra("master_id", -1) ?: -1
        val salonId = intent?.getIntExtra("salon_id", -1) ?: -1
        val advertId = intent?.getIntExtra("advert_id", -1) ?: -1
        val fromUserDetails = intent?.getBooleanExtra("from_user_details", false) ?: false
        // Finishes unless an advert id was given, or the caller is user details and gave a master
        // or salon id. E.g. advertId -1, fromUserDetails true, salonId 7 goes on; advertId -1,
        // fromUserDetails false always finishes.
        if (advertId == -1 && (!fromUserDetails || masterId == -1 && salonId == -1)) {
            finish()
            return
        }

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = AdvertListFragment.AdvertListFactory.newInstance(
            masterId = masterId,
            salonId = salonId,
            advertId = advertId,
            fromUserDetails = fromUserDetails
        )
        transaction.replace(R.id.container, fragment)
        transaction.commitSafely()
    }

    override fun onBackPressed() {
        onHostAction()
    }

    override fun onDismissed() = Unit

    override fun onHostAction() {
        // As task root, finishing alone would leave the app, so the main screen is opened with the
        // task cleared first; if no router is found, it only finishes.
        if (isTaskRoot) {
            val router = ActivityFinder.find(this)
            router?.openMain(this, navigation = MainNavigation.ADVERTS, clearTask = true)
        }
        finish()
    }
}
