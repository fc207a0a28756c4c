package com.selbenia.feelqueen.ui.activities.comissions_info

import app.base.BaseActivity
import app.base.BasePresenter
import app.click.ClickRouter
import app.mvp.view.BaseView
import com.selbenia.feelqueen.R

/**
 * The commission conditions that the payments screens' info icon opens; back closes it.
 */
class CommissionsInfoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_commissions_info

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun onLayoutReady() {
        findCachedView(R.id.imageBack)?.setOnClickListener(ClickRouter(3, this))
    }
}
