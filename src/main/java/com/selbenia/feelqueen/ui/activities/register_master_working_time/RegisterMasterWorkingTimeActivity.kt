/*
 * Hosts the working-time step of master registration and routes its outcome. The back button runs
 * the inherited finishAction, and the done button tells the WorkingTimeFragment's presenter to
 * clear its state. The fragment's loadData and close callbacks both forward to the activity
 * presenter's onToggleClicked. The presenter answers through showActiveState, which starts payment
 * registration, or showInactiveState, which opens the main screen with the task cleared and this
 * activity finished. showWarning and showMessage write presenter text onto the done button and the
 * step label.
 */
package com.selbenia.feelqueen.ui.activities.register_master_working_time

import app.ui.getDimensionAttribute
import android.content.Intent
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_payment.RegisterPaymentActivity
import app.di.ActivityComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_register_working_time.*
import app.search2.ResultKind
import app.mvp.view.BaseView
import app.settings.presenter.SettingsPresenter
import app.settings.presenter.SettingsPresenterImpl
import app.settings.presenter.SettingsView
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import navigation.ActivityFinder
import app.workingtime.WorkingTimeFragment

class RegisterMasterWorkingTimeActivity : BaseActivity(),
    SettingsView,
    WorkingTimeFragment.Host {

	@Inject
	lateinit var presenter: SettingsPresenter<SettingsView>

	/**
	 * Does nothing if the container holds no WorkingTimeFragment or its presenter is null.
	 */
	private val doneAction: () -> Unit = {
		(supportFragmentManager.findFragmentById(R.id.container) as? WorkingTimeFragment)?.presenter?.clearState()
	}

	override fun getLayoutId(): Int = R.layout.activity_register_working_time

	override fun providePresenter(): BasePresenter<out BaseView> = presenter

	override fun onLayoutReady() {
		btnBack?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		btnDone?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		setOnClickListeners(finishAction, btnBack)
		setOnClickListeners(doneAction, btnDone)
		// State is requested before the fragment is placed. Because replace swaps out any fragment
		// already in the container, a repeated onLayoutReady still leaves a single instance.
		presenter.loadState()
		supportFragmentManager.beginTransaction().apply {
			replace(
				R.id.container,
				WorkingTimeFragment.WorkingTimeFragmentFactory.newInstance(ResultKind.USER, true),
			)
		}.commitSafely()
	}

	override fun loadData() {
		presenter.onToggleClicked()
	}

	/** The working-time fragment saved: the same step as a reload from it. */
	override fun close() {
		loadData()
	}

	override fun showActiveState() {
		if (ActivityFinder.find(this) != null) {
			ActivityFinder.startActivity(Intent(this, RegisterPaymentActivity::class.java), this)
		}
	}

	override fun showWarning(text: String) {
		btnDone?.text = text
	}

	override fun showInactiveState() {
		ActivityFinder.find(this)?.openMain(this, clearTask = true, finishCurrent = true)
	}

	/**
	 * Accepts null, and assigning null leaves the step label empty.
	 */
	override fun showMessage(message: String?) {
		tvCurrentStep?.text = message
	}

	override fun setupComponent() {
		val activityComponent = activityComponent as ActivityComponent
		val appComponent = activityComponent.appComponent
		userPrefs = appComponent.userPrefsProvider.get()
		val settingsPresenter = SettingsPresenterImpl<SettingsView>(
			userRepository = activityComponent.workingTimeRepository(),
			resourcesTranslator = appComponent.resourceTranslatorProvider.get(),
		)
		presenter = settingsPresenter
		settingsPresenter.attachView(this)
	}
}
