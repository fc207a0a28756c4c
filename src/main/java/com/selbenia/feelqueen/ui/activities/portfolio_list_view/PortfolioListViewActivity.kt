/*
 * Shows a service provider's portfolios by placing a MasterPortfolioFragment in the container. The
 * fragment is built from the intent extras read in onActivityCreated2. When the fragment reports a
 * change through the host interface, the activity records RESULT_OK for its caller.
 */
package com.selbenia.feelqueen.ui.activities.portfolio_list_view

import android.app.Activity
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.activity_portfolio_grid.*
import app.mvp.view.BaseView
import portfolio.ui.MasterPortfolioFragment
import app.search2.ResultKind
import app.ui.commitSafely

class PortfolioListViewActivity : BaseActivity(), MasterPortfolioFragment.PortfolioFragmentHost {

    override fun getLayoutId() = R.layout.activity_portfolio_grid

    override fun providePresenter(): BasePresenter<out BaseView>? =
        null

    companion object {

        const val DEFAULT_FLAG = 0
    }

    override fun setupComponent() {
        // no op
    }

    override fun onLayoutReady() {
        imageBack?.setOnClickListener { finish() }
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        val serviceProviderType = intent?.getStringExtra("service_provider_type")
        // Picks the first ResultKind whose value equals the extra string. If the extra is missing
        // or nothing matches, it falls back to USER.
        val kind = run {
            val values = ResultKind.values()
            var result: ResultKind? = null
            for (element in values) {
                if(element.value == serviceProviderType) {
                    result = element
                    break
                }
            }

            result ?: ResultKind.USER
        }
        // Gives -1 both when the intent is null and when the extra is absent.
        val serviceProviderId = intent?.getIntExtra("service_provider_id", -1) ?: -1

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, MasterPortfolioFragment.Factory.newInstance(kind, serviceProviderId), null)
        transaction.commitSafely()
    }

    override fun onPortfoliosChanged() {
        // Only sets the result and does not finish, so the caller sees RESULT_OK whenever the
        // screen later closes after any change.
        setResult(Activity.RESULT_OK)
    }

}
