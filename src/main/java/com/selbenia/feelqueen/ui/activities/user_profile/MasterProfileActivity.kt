/*
 * Hosts MasterProfileFragment in a single-container frame layout and builds it from the master_id,
 * hide_new_event and from_search_results extras. The from_master_subscription extra is stored in a
 * field, because it is needed later when leaving. Back presses and resetState both call
 * openMainScreen. When this activity is its task root, openMainScreen opens the main screen with
 * the task cleared, on the section chosen by that stored value, and then finishes. handleBack
 * returns false.
 */
package com.selbenia.feelqueen.ui.activities.user_profile

import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import app.base2.PresenterContract
import app.base2.Stateful
import app.mvp.view.BaseView
import app.di.ActivityComponent
import app.ui.commitSafely
import navigation.ActivityFinder
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.main.MainNavigation
import javax.inject.Inject
import app.panels.MasterProfileFragment

class MasterProfileActivity : BaseActivity(), Stateful {

    @Inject
    lateinit var presenter: PresenterContract<BaseView>

    /**
     * Stays -1 until onActivityCreated2 reads the extra; openMainScreen reads it after that.
     */
    private var fromMasterSubscription : Int = -1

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
        // Each extra falls back to its default both when the key is missing and when there is no
        // intent, so the values below are never null.
        val hideNewEvent = intent?.getBooleanExtra(
                "hide_new_event",
                false
        ) ?: false

        // A missing master_id reaches the fragment as -1.
        val masterId = intent?.getIntExtra(
                "master_id",
                -1
        ) ?: -1

        fromMasterSubscription = intent?.getIntExtra(
                "from_master_subscription",
                -1
        ) ?: -1

        val fromSearchResults = intent?.getBooleanExtra(
                "from_search_results",
                false
        ) ?: false

        supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                        MasterProfileFragment.newInstance(
                                master_id = masterId,
                                hide_new_event = hideNewEvent,
                                isSearchResult = fromSearchResults
                        ),
                        null
                )
                .commitSafely()
    }

    private fun openMainScreen() {
        if (isTaskRoot) {
            // Only a task root opens main, so that leaving does not end with an empty task;
            // otherwise finishing reveals the previous screen.
            ActivityFinder.find(this)
                    ?.openMain(
                            context = this,
                            clearTask = true,
                            navigation = when (fromMasterSubscription) {
                                // 0 selects MY_CLIENTS, 1 selects MY_MASTERS, and -1 (extra
                                // missing) or any other value selects NOTHING.
                                0 -> MainNavigation
                                        .MY_CLIENTS
                                1 -> MainNavigation
                                        .MY_MASTERS
                                else -> MainNavigation.NOTHING
                            }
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

    override fun resetState() {
        openMainScreen()
    }
}
