/*
 * Hosts a working-time screen that puts one of two fragments into R.id.container, chosen from the
 * launch intent's extras. With is_editable true it shows an editable WorkingTimeFragment plus the
 * save button and its separator. Otherwise it hides both and shows a WorkTimeIntervalFragment
 * built from the intent's working time, master and categories. The save button reaches the
 * editable fragment by looking it up in the container, and close() ends the screen with RESULT_OK.
 */
package com.selbenia.feelqueen.ui.activities.working_time

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.base.BasePresenter
import app.domain.master.Master
import app.model.WorkingTime
import app.mvp.view.BaseView
import app.search2.ResultKind
import app.ui.commitSafely
import app.ui.setOnClickListeners
import app.workingtime.WorkingTimeFragment
import app.worktime.WorkTimeIntervalFragment
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.activity_working_time_new.*

class WorkingTimeActivity : BaseActivity(), WorkingTimeFragment.Host {

    // Returns null, so the activity has no presenter of its own.
    override fun providePresenter(): BasePresenter<out BaseView>? = null

    // Forwards the save button click to the fragment shown in the container
    private val onSaveChangesClick: () -> Unit = {
        (supportFragmentManager.findFragmentById(R.id.container) as? WorkingTimeFragment)?.presenter?.clearState()
    }

    override fun onLayoutReady() {
        imageBack?.setOnClickListener { finish() }
        // The safe cast in onSaveChangesClick yields null when the container holds a
        // WorkTimeIntervalFragment, so a click then does nothing.
        setOnClickListeners(onSaveChangesClick, btnSaveChanges)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_working_time_new
    }

    override fun setupComponent() {
    }

    override fun close() {
        // A caller that started this screen for a result receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        // Runs only on first creation, because after recreation the fragment manager restores the
        // fragment already in the container.
        if (savedInstanceState == null) {
            val providerTypeString = intent?.getStringExtra("service_provider_type")
            // Matches the extra against each ResultKind.value; a missing or unknown string falls
            // back to ResultKind.USER.
            val providerType = ResultKind.values().firstOrNull { it.value == providerTypeString } ?: ResultKind.USER
            val isEditable = intent?.getBooleanExtra("is_editable", false) ?: false
            val workingTime = intent?.getSerializableExtra("working_time") as WorkingTime?
            btnSaveChanges?.visibility = if (isEditable) View.VISIBLE else View.GONE
            separatorSaveChanges?.visibility = if (isEditable) View.VISIBLE else View.GONE
            val fragment: Fragment = if (isEditable) {
                WorkingTimeFragment.WorkingTimeFragmentFactory.newInstance(providerType)
            } else {
                val master = intent?.getSerializableExtra("master") as Master?
                val skills = intent?.getSerializableExtra("categories") as ArrayList<*>?
                WorkTimeIntervalFragment().apply {
                    arguments = Bundle().apply {
                        // The keys differ from the intent's: working_time is passed as work_time
                        // and categories as skills.
                        putString("service_provider_type", providerType.value)
                        putSerializable("work_time", workingTime)
                        putSerializable("master", master)
                        putSerializable("skills", skills)
                    }
                }
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, fragment, null)
            transaction.commitSafely()
        }
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
