/*
 * Hosts SalonProfileFragment in a single-container frame layout and builds it from the salon_id,
 * hide_new_event and from_search_results extras. Back presses and resetState leave through
 * openMainScreen. When this activity is the task root, openMainScreen opens the main screen on
 * NOTHING with the task cleared, and then the activity finishes. As a BaseAppDialog listener, it
 * passes the yes and no answers to whichever SalonProfileFragment sits in the container.
 */
package com.selbenia.feelqueen.ui.activities.user_profile

import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import app.base2.PresenterContract
import app.base2.Stateful
import app.dialogs.BaseAppDialog
import app.mvp.view.BaseView
import app.di.ActivityComponent
import app.ui.commitSafely
import navigation.ActivityFinder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.main.MainNavigation
import javax.inject.Inject
import app.profile.SalonProfileFragment

class SalonProfileActivity : BaseActivity(), Stateful, BaseAppDialog.BaseAppDialogListener {

    @Inject
    lateinit var presenter: PresenterContract<BaseView>

    override fun setupComponent() {
        (activityComponent as ActivityComponent).inject(this)
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_frame
    }

    @Suppress("UNCHECKED_CAST")
    override fun providePresenter(): BasePresenter<out BaseView>? {
        return presenter as BasePresenter<out BaseView>
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Each extra falls back to its default when the key or the intent is missing, so a
        // salon_id that is not given reaches the fragment as -1.
        val hideNewEvent = intent?.getBooleanExtra(
                "hide_new_event",
                false
        ) ?: false

        val salonId = intent?.getIntExtra(
                "salon_id",
                -1
        ) ?: -1

        val fromSearchResults = intent?.getBooleanExtra(
                "from_search_results",
                false
        ) ?: false

        supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                        SalonProfileFragment.newInstance(
                                salonId = salonId,
                                hideNewEventButton = hideNewEvent,
                                fromSearchResults = fromSearchResults
                        ),
                        null
                )
                .commitSafely()
    }

    private fun openMainScreen() {
        // Unlike the master profile, no section is chosen here; the main screen always opens on
        // NOTHING.
        if (isTaskRoot) {
            ActivityFinder.find(this)
                    ?.openMain(
                            context = this,
                            clearTask = true,
                            navigation = MainNavigation.NOTHING
                    )
        }

        finish()
    }

    override fun handleBack(): Boolean {
        return false
    }

    override fun onBackPressed() {
        openMainScreen()
    }

    /**
     * The confirmation is passed to the hosted fragment's presenter; if the container holds no
     * SalonProfileFragment, or its presenter is null, nothing happens.
     */
    override fun onYesClicked() {
        (supportFragmentManager.findFragmentById(R.id.container) as? SalonProfileFragment)
                ?.presenter?.onConfirm()
    }

    /**
     * The fragment's stateful gets the back first; only when stateful is null or its handleBack
     * returns false does the fragment's presenter handle it.
     */
    override fun onNoClicked() {
        (supportFragmentManager.findFragmentById(R.id.container) as? SalonProfileFragment)
                ?.also {
                    if (!(it.stateful?.handleBack() ?: false)) {
                        it.presenter.handleBack()
                    }
                }
    }

    override fun resetState() {
        openMainScreen()
    }
}
