/*
 * Hosts ClientProfileFragment in a single-container frame layout and passes it the client_id extra
 * from the launch intent. Back presses and resetState both go through openMainScreen. When this
 * activity is the root of its task, openMainScreen first opens the main screen on MY_CLIENTS with
 * the task cleared; in every case the activity then finishes. handleBack returns false.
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
import clientprofile.ClientProfileFragment
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.main.MainNavigation
import javax.inject.Inject

class ClientProfileActivity : BaseActivity(), Stateful {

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
        // Because of the safe call, clientId is an Int? that is -1 when the extra is missing and
        // null only when there is no intent.
        val clientId = intent?.getIntExtra("client_id", -1)
        supportFragmentManager.beginTransaction()
                .replace(R.id.container,
                        ClientProfileFragment.newInstance(clientId),
                        null
                )
                .commitSafely()
    }

    private fun openMainScreen() {
        // A task root opens main first because finishing it would otherwise leave no screen in the
        // task; a non-root activity just finishes and reveals the screen beneath.
        if (isTaskRoot) {
            ActivityFinder.find(this)
                    ?.openMain(
                            context = this,
                            clearTask = true,
                            navigation = MainNavigation
                                    .MY_CLIENTS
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
