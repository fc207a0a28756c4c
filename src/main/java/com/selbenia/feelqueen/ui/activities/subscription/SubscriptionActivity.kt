/*
 * Hosts a SubscriptionFragment in the container. It has no presenter and no injected component.
 * The back image and the system back action both finish the activity without running the default
 * back handling.
 */
package com.selbenia.feelqueen.ui.activities.subscription

import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.activity_subscription.*
import app.mvp.view.BaseView
import subscription.SubscriptionFragment
import app.ui.commitSafely

class SubscriptionActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_subscription
    }

    /**
     * Can be null, if not using MVP pattern
     *
     * @return BasePresenter
     */
    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {

        // Assigning listeners

        imageBack?.setOnClickListener {
            finish()
        }

        // Adding the fragment

        supportFragmentManager.beginTransaction().apply {
            // Nothing checks for saved state, so each call installs a new SubscriptionFragment in
            // place of any earlier one.
            replace(R.id.container, SubscriptionFragment())
            commitSafely()
        }
    }


    override fun setupComponent() {
    }

    override fun onBackPressed() {
        // super is not called, so the default back handling never runs.
        finish()
    }
}
