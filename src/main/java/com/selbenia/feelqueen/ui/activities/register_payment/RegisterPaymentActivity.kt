/*
 * Shows the payment-account registration step inside the shared activity_base layout by placing
 * one PaymentAccountsFragment in frame_content the first time the activity is created; it sets up
 * no injection and no presenter of its own.
 */
package com.selbenia.feelqueen.ui.activities.register_payment

import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.paymentaccounts.PaymentAccountsFragment
import app.ui.commitSafely
import com.selbenia.feelqueen.R

class RegisterPaymentActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_base

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    override fun setupComponent() {

    }

    /**
     * Adds a PaymentAccountsFragment to frame_content unless one is restored. This screen returns no
     * presenter of its own.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // After recreation the fragment manager restores the earlier fragment, so adding another
        // here would stack a second copy in frame_content.
        if (savedInstanceState != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frame_content, PaymentAccountsFragment(), null)
        transaction.commitSafely()
    }
}
