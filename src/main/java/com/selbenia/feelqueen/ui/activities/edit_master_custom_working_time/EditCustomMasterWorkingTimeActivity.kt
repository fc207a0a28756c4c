/*
 * Hosts EditMasterWorkingTimeFragment and passes it the master id and service provider type from
 * the launching intent. On first creation, onActivityCreated2 copies both values into the
 * fragment's arguments and places the fragment in R.id.container. After a restore it does nothing,
 * because the fragment manager brings the fragment back on its own. The fragment reports edits
 * through onWorkingTimeChanged, which marks the result RESULT_OK for the caller, and no presenter
 * or component setup is used.
 */
package com.selbenia.feelqueen.ui.activities.edit_master_custom_working_time

import android.os.Bundle
import android.view.View
import app.base.BaseActivity
import app.base.BasePresenter
import booking.EditMasterWorkingTimeFragment
import com.selbenia.feelqueen.R
import app.ui.commitSafely
import app.mvp.view.BaseView
import app.search2.ResultKind

class EditCustomMasterWorkingTimeActivity :
    BaseActivity(),
    EditMasterWorkingTimeFragment.Listener {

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
     * Falls back to -1 when the intent or the master_id extra is absent.
     */
    private val masterId: Int
        get() = intent?.getIntExtra("master_id", -1) ?: -1

    /**
     * Picks the ResultKind whose value equals the service_provider_type extra. A missing extra, or
     * one that matches no value, yields USER, so the fragment always receives a known kind.
     */
    private val serviceProviderType: ResultKind
        get() = ResultKind.values().firstOrNull {
            it.value == intent?.getStringExtra("service_provider_type")
        } ?: ResultKind.USER

    override fun getLayoutId(): Int = R.layout.activity_edit_custom_master_working_time

    override fun setupComponent() = Unit

    override fun providePresenter(): BasePresenter<out BaseView>? = null

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Returning here keeps the restored fragment, with its own arguments and state, from being
        // replaced by a fresh one.
        if (savedInstanceState != null) {
            return
        }

        val fragment = EditMasterWorkingTimeFragment()

        val args = Bundle()

        args.putInt("master_id", masterId)

        args.putString(
            "service_provider_type",
            serviceProviderType.value
        )

        fragment.arguments = args

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        fragmentTransaction.replace(R.id.container, fragment, null)

        fragmentTransaction.commitSafely()
    }

    override fun onWorkingTimeChanged() {
        // Sets only the result code, with no data intent, so repeated changes just set RESULT_OK
        // again.
        setResult(RESULT_OK)
    }
}
