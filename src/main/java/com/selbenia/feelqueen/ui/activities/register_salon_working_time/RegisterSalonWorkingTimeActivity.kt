/*
 * Hosts the working time step of salon registration. onCreateContent puts a WorkingTimeFragment
 * for salons into the container. onLayoutReady wires back to the inherited finishAction and done
 * to confirm, then asks the presenter to load salons. Text the presenter sends through showMessage
 * replaces the step title. close sends the user to the main screen as a first login.
 */
package com.selbenia.feelqueen.ui.activities.register_salon_working_time

import app.ui.getDimensionAttribute
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import app.base.BasePresenter
import navigation.ActivityFinder
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import app.search2.ResultKind
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.mvp.view.BaseView
import feature.salon.SalonPresenter
import feature.salon.SalonView
import app.workingtime.WorkingTimeFragment
import javax.inject.Inject

class RegisterSalonWorkingTimeActivity : BaseActivity(), SalonView, WorkingTimeFragment.Host {
    @Inject lateinit var presenter: SalonPresenter<SalonView>

    override fun getLayoutId(): Int = R.layout.activity_register_working_time
    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    private val confirmAction : () -> Unit = { confirm() }
    /**
     * Done hands the work to the hosted fragment's presenter. A different fragment in the
     * container, or one without a presenter, makes this do nothing.
     */
    private fun confirm() {
        val workingTimeFragment = supportFragmentManager.findFragmentById(R.id.container) as? WorkingTimeFragment
        workingTimeFragment?.presenter?.clearState()
    }

    override fun onLayoutReady() {
        findViewById<MaterialButton>(R.id.btnBack)?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
        findViewById<MaterialButton>(R.id.btnDone)?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
        setOnClickListeners(finishAction, findViewById<MaterialButton>(R.id.btnBack))
        setOnClickListeners(confirmAction, findViewById<MaterialButton>(R.id.btnDone))
        // The presenter must already be attached by setupComponent, or its replies have no view.
        presenter.loadSalons()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, WorkingTimeFragment.WorkingTimeFragmentFactory.newInstance(ResultKind.SALON, true), null)
        transaction.commitSafely()
    }

    override fun showMessage(message: String) {
        findViewById<AppCompatTextView>(R.id.tvCurrentStep)?.text = message
    }

    /**
     * Opens main only when a navigator is found. This screen is not finished here.
     */
    override fun close() {
        ActivityFinder.find(this)?.openMain(context = this, isFirstLogin = true)
    }

    override fun setupComponent() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }
}
