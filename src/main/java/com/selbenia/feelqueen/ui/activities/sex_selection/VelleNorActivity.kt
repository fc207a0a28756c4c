/*
 * Hosts one VelleNorFragment in the container and offers an optional close button; it sets up no
 * presenter and no injected component. Whether the close button appears is decided once, from a
 * boolean intent extra, and both that button and the system back action simply finish the
 * activity.
 */
package com.selbenia.feelqueen.ui.activities.sex_selection

import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.activity_sex_selection.*
import app.mvp.view.BaseView
import app.vellenor.VelleNorFragment
import app.ui.commitSafely

class VelleNorActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_sex_selection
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

        // Getting data from intent

        intent?.apply {
            // The extra defaults to false, so a launch without "is_should_close" hides the button;
            // a null intent skips this block and leaves the visibility from the layout.
            btnClose.visibility = if (getBooleanExtra("is_should_close", false)) View.VISIBLE else View.GONE
        }

        // Assigning listeners

        btnClose?.setOnClickListener {
            finish()
        }

        // Adding the fragment

        supportFragmentManager.beginTransaction().apply {
            // savedInstanceState is not checked, so every call of this callback installs a fresh
            // fragment, and replace drops whatever the container held before.
            replace(R.id.container, VelleNorFragment())
            commitSafely()
        }
    }


    override fun setupComponent() {
    }

    override fun onBackPressed() {
        // super is not called, so this skips the default back handling and always closes the
        // screen.
        finish()
    }
}
