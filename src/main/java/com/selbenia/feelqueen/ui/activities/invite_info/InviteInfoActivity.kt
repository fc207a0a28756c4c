/*
 * Shows the invite information screen by placing an InviteInfoFragment in the container, with no
 * presenter and no dependency setup.
 */
package com.selbenia.feelqueen.ui.activities.invite_info

import android.os.Bundle
import com.selbenia.feelqueen.R
import app.base.BaseActivity
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.ui.commitSafely
import referral.InviteInfoFragment
import kotlinx.android.synthetic.main.activity_invite_info.*

class InviteInfoActivity : BaseActivity() {

    override fun providePresenter(): BasePresenter<out BaseView>? {
        return null
    }

    override fun setupComponent() {}

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        imageBack?.setOnClickListener { onBackPressed() }

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, InviteInfoFragment(), null)
        ft.commitSafely()
    }

    // Finishes directly without calling super, so back navigation from here always closes the
    // activity rather than popping any fragment back stack.
    override fun onBackPressed() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invite_info
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
