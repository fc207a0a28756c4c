/*
 * Hosts a payment-accounts screen: it injects and attaches a ResPresenter, and on a fresh start
 * adds a PaymentAccountsFragment to R.id.container. Payment updates from the FinancesContract
 * callback go to that fragment's presenter. Activity results go to the container fragment only
 * when it is a PaymentMethodsFragment. The back action only finishes the activity.
 */
package com.selbenia.feelqueen.ui.activities.client_payments

import payment.accounts.PaymentAccountsFragment
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import finances.FinancesContract
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_client_payments.*
import app.mvp.view.BaseView
import app.payment3.PaymentMethodsFragment
import app.presenter.ResPresenter
import app.ui.commitSafely

class ClientPaymentsActivity : BaseActivity(), FinancesContract {

    @Inject
    lateinit var presenter: ResPresenter<BaseView>

    @Suppress("UNCHECKED_CAST")
    override fun providePresenter(): BasePresenter<out BaseView> {
        // The cast only widens the presenter's declared type for the base class, which is why the
        // unchecked warning is suppressed.
        return presenter as BasePresenter<out BaseView>
    }

    override fun setupComponent() {
        activityComponent.inject(this)
        // Injection must run first, because presenter is lateinit and reading it earlier throws.
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_client_payments
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        imageBack?.setOnClickListener { onBackPressed() }
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy in the container.
        if (savedInstanceState != null) return

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = PaymentAccountsFragment()
        fragment.arguments = Bundle().apply {
            // The fragment is always told it is not in change-card mode here.
            putBoolean("is_event_change_card", false)
        }
        transaction.add(R.id.container, fragment, null)
        transaction.commitSafely()
    }

    override fun onPaymentsUpdate(paymentCode: String?, error: String?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        val frAccount = fragment as? PaymentAccountsFragment
        // The update is dropped when the container holds no PaymentAccountsFragment or its
        // presenter is null.
        frAccount?.requirePresenter()?.update(paymentCode, error)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val fragment = supportFragmentManager.findFragmentById(R.id.container)

        val frClient = fragment as? PaymentMethodsFragment
        // For any other fragment type, nothing beyond super's handling happens to the result.
        frClient?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onAuthorizationFailed() {
        showInfo(getString(R.string.error_authorization_failed))
    }
}
