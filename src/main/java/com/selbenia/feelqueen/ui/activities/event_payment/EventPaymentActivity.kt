/*
 * Shows an insufficient-funds retry dialog for a single event and routes the user onward from it.
 * The event id arrives as a string extra and is parsed into currentEventId. onNewIntent compares
 * against that value to decide whether to restart for a different event. No content view or
 * presenter is set up, so the dialog fragment is the only UI.
 */
package com.selbenia.feelqueen.ui.activities.event_payment

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import app.base.BaseActivity
import app.base.BasePresenter
import app.insufficientfunds.RetryInsufficientFundsFragment
import app.mvp.view.BaseView
import navigation.ActivityFinder

class EventPaymentActivity : BaseActivity(), RetryInsufficientFundsFragment.RetryListener {
    private val viewCache = LinkedHashMap<Int, View>()
    private var currentEventId = -1

    override fun findCachedView(@IdRes id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) return cachedView

        val view = findViewById<View>(id)
        if (view != null) {
            viewCache[id] = view
        }
        return view
    }

    override fun onLayoutReady() {
        // Portrait is requested on every API level except O (26); on O the requested orientation
        // is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun getLayoutId() = -1

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun setupComponent() {
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // For example, "42" gives 42, while "abc" or a missing extra gives -1, which finishes the
        // activity instead of showing the dialog.
        currentEventId = intent?.getStringExtra("event_id")?.toIntOrNull() ?: -1
        if (currentEventId != -1) {
            RetryInsufficientFundsFragment()
                .apply { arguments = Bundle().apply {
                    putInt("event_id", currentEventId)
                } }
                .show(supportFragmentManager, "insufficient_founds_with_retry")
        } else finish()
    }

    override fun onRetryClicked() {
        ActivityFinder.find(this)?.let { navigator ->
            navigator.openClientPayments(this)
        }
    }

    override fun setupContentView() {
        // Do nothing
    }

    override fun onBackPressed() {
        // The main screen is opened first only when nothing sits below this activity in its task,
        // so back does not simply close the app.
        if (isTaskRoot) {
            ActivityFinder.find(this)?.let { navigator ->
                navigator.openMain(
                    context = this,
                    isCompleteClientProfile = true
                )
            }
        }
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            val newEventId = it.getStringExtra("event_id")?.toIntOrNull() ?: -1
            // A missing flag counts as authorized; the value is only forwarded to the restarted
            // instance.
            val isPaymentAuthorized = it.getBooleanExtra("is_payment_authorized", true)
            // A repeated id, an unparseable id or a null navigator leaves this screen as it is;
            // otherwise this instance finishes and a new one starts for the new id.
            if (newEventId != currentEventId && newEventId != -1 && ActivityFinder.find(this) != null) {
                finish()
                navigate(newEventId.toString(), isPaymentAuthorized)
            }
        }
    }

    private fun navigate(eventId: String, isPaymentAuthorized: Boolean) {
        val newIntent = Intent(this, EventPaymentActivity::class.java)
        newIntent.putExtra("event_id", eventId)
        newIntent.putExtra("is_payment_authorized", isPaymentAuthorized)
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        ActivityFinder.startActivity(newIntent, this, null, null)
    }
}
