/*
 * Shows the user's payment statistics in a list, together with a bonus balance passed in the
 * launching intent. setupComponent takes the prefs and presenter from the activity component and
 * attaches this activity as the presenter's view. onLayoutReady wires the close, retry and
 * invite-info buttons and builds the adapter, choosing its admin flag from the login prefs.
 * onActivityCreated2 schedules the first loadPanels call. The presenter answers through setLoading
 * and through showPanels, which swaps the adapter's groups and redraws the whole list.
 */
package com.selbenia.feelqueen.ui.activities.referral_transactions

import app.base.findCachedView
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.TransactionListAdapter
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import navigation.ActivityFinder
import app.mvp.view.BaseView
import app.panel.PanelContract
import app.panel.PanelView
import app.payment.PaymentStatistics
import app.prefs.LoginPrefs
import app.ui.setOnClickListeners
import javax.inject.Inject

class ReferralTransactionsActivity : BaseActivity(), PanelView {
    
    /**
     * setupComponent assigns both fields directly from the activity component before attaching the
     * view, so neither depends on injection having already run.
     */
    @Inject lateinit var presenter: PanelContract<PanelView>
    @Inject lateinit var userPrefsManager: LoginPrefs

    /**
     * Null until onLayoutReady builds it; showPanels reaches it through safe calls, so any call
     * before then leaves the list untouched.
     */
    private var adapter: TransactionListAdapter? = null

    override fun setupComponent() {
        val activityComponent = getActivityComponent()
        userPrefs = activityComponent.provideLoginPrefs()
        presenter = activityComponent.getPaymentPanelPresenter()
        this.userPrefsManager = userPrefs
        presenter.attachView(this)
    }

    override fun onLayoutReady() {
        findCachedView<ImageView>(R.id.btnClose)?.setOnClickListener {
            finish()
        }
        
        // Retry repeats the same request that onActivityCreated2 makes on start.
        val retryAction = { presenter.loadPanels() }
        setOnClickListeners(retryAction, findCachedView<MaterialButton>(R.id.btnRetry))

        // The trailing Unit gives this lambda the type () -> Unit, matching retryAction, whatever
        // openInviteInfo returns and even when ActivityFinder.find yields null.
        val inviteInfoAction = {
            ActivityFinder.find(this)?.openInviteInfo(this)
            Unit
        }
        setOnClickListeners(inviteInfoAction, findCachedView<MaterialButton>(R.id.btnInviteInfo))
        
        findCachedView<RecyclerView>(R.id.recycler)?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ReferralTransactionsActivity)
        }
        
        // The salon id is read for masters, but only admins get the flag
        var isAdmin = true
        // isAdmin ends true only when isLoggedInUserAdmin is true; a master and any other user
        // both get false, so for example a logged-in master builds the adapter with isAdmin =
        // false.
        if (!userPrefsManager.isLoggedInUserAdmin()) {
            if (userPrefsManager.isLoggedInUserMaster()) {
                userPrefsManager.getLoggedInSalonId()
            }
            isAdmin = false
        }
        adapter = TransactionListAdapter(this, isAdmin)
        findCachedView<RecyclerView>(R.id.recycler)?.adapter = adapter
        
        // Set balance from intent
        intent?.getStringExtra("virtual_balance")?.let { balance ->
            findCachedView<AppCompatTextView>(R.id.tvBonusValue)!!.text = balance
        }
    }
    
    override fun getLayoutId(): Int = R.layout.referral_activity_transactions
    
    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // The no-argument Handler posts to the current thread's looper, so loadPanels runs on this
        // thread about 100 ms after creation.
        Handler().postDelayed({ presenter.loadPanels() }, 100)
    }
    
    override fun providePresenter(): BasePresenter<out BaseView> = presenter
    
    override fun setLoading(isLoading: Boolean) {
        findCachedView<View>(R.id.errorPanel)?.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
    }
    
    override fun showPanels(panels: ArrayList<PaymentStatistics>?, isAdmin: Boolean) {
        // A null list is ignored; otherwise the new list replaces the adapter's groups and
        // notifyDataSetChanged redraws every row.
        panels ?: return
        adapter?.groups = panels
        adapter?.notifyDataSetChanged()
    }
}
