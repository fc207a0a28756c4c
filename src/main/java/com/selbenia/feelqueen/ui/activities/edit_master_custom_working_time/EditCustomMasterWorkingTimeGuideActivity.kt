/*
 * Guide screen for custom working time. Its only logic is to show the salon background and label
 * when the intent's service_provider_type resolves to SALON, and to wire the close image to a
 * ClickRouter. The provider type is parsed the same way as in the editing screen and defaults to
 * USER, and there is no presenter or component setup.
 */
package com.selbenia.feelqueen.ui.activities.edit_master_custom_working_time

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.base.BaseActivity
import app.base.BasePresenter
import app.click.ClickRouter
import com.selbenia.feelqueen.R
import app.mvp.view.BaseView
import app.search2.ResultKind

class EditCustomMasterWorkingTimeGuideActivity :
    BaseActivity() {

    override fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    val viewCache = LinkedHashMap<Int, View>()

    /**
     * A missing or unknown extra gives USER, which hides both salon views.
     */
    private val serviceProviderType: ResultKind
        get() = ResultKind.values().firstOrNull {
            it.value == intent?.getStringExtra("service_provider_type")
        } ?: ResultKind.USER

    override fun getLayoutId(): Int = R.layout.activity_custom_master_working_time_guide

    override fun setupComponent() = Unit

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun onLayoutReady() {
        findCachedView(R.id.imageClose)?.setOnClickListener(ClickRouter(4, this))
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Read once into a local, because each read of the property scans ResultKind.values() and
        // the intent again.
        val serviceProviderType = serviceProviderType

        // Runs on every creation, restored or not, so the visibility always follows the current
        // intent.
        findCachedView(R.id.tvWorkingDaySalonBg)?.isVisible = serviceProviderType == ResultKind.SALON

        findCachedView(R.id.tvWorkingDaySalonLabel)?.isVisible = serviceProviderType == ResultKind.SALON
    }

}
