/*
 * Hosts the skills step of master registration: a SkillsFragment in the container, a next button
 * that asks the fragment's presenter to proceed, and a back button that finishes. A
 * CounterPresenterImpl over the skills repository is built and attached in setupComponent. After
 * the fragment is placed, loadUserCount asks it for a count, which it returns through showCount
 * into the step label. When the fragment calls onBackRequested, the activity starts the portfolio
 * step.
 */
package com.selbenia.feelqueen.ui.activities.register_master_skills

import app.ui.getDimensionAttribute
import android.content.Intent
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_master_portfolio.RegisterMasterPortfolioActivity
import app.presenter2.CounterPresenter
import app.presenter2.CounterPresenterImpl
import app.presenter2.CounterView
import app.di.ActivityComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_register_skills.*
import app.search2.ResultKind
import app.mvp.view.BaseView
import skills.SkillsFragment
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import navigation.ActivityFinder

class RegisterMasterSkillsActivity : BaseActivity(), CounterView,
    SkillsFragment.SkillsHost {

	@Inject
	lateinit var presenter: CounterPresenter<CounterView>

	/**
	 * Looks up whatever fragment occupies the container. If it is missing, is not a
	 * SkillsFragment, or has no presenter, the chain yields null and the click does nothing.
	 */
	private val nextAction: () -> Unit = {
		supportFragmentManager.findFragmentById(R.id.container)
			.let { it as? SkillsFragment }
			?.presenter
			?.proceed()
	}

	private val backAction: () -> Unit = {
		finish()
	}

	override fun getLayoutId(): Int = R.layout.activity_register_skills

	override fun providePresenter(): BasePresenter<out BaseView> = presenter

	override fun onLayoutReady() {
		btnBack?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		btnNext?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		setOnClickListeners(nextAction, btnNext)
		setOnClickListeners(backAction, btnBack)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		// A missing intent and a missing extra both fall back to -1, which is then passed to the
		// fragment as id_group_position.
		val providerId = intent?.getIntExtra("service_provider_id", -1) ?: -1
		supportFragmentManager.beginTransaction().apply {
			replace(
				R.id.container, SkillsFragment.newInstance(
					id_group_position = providerId,
					type_group_position = ResultKind.USER,
					force = false
				)
			)
		}.commitSafely()
		presenter.loadUserCount()
	}

	override fun showCount(message: String) {
		tvCurrentStep?.text = message
	}

	override fun onBackRequested() {
		// Opens the next step only while a navigator is available for this context
		if (ActivityFinder.find(this) != null) {
			ActivityFinder.startActivity(Intent(this, RegisterMasterPortfolioActivity::class.java), this)
		}
	}

	override fun setupComponent() {
		val activityComponent = activityComponent as ActivityComponent
		val appComponent = activityComponent.appComponent
		userPrefs = appComponent.userPrefsProvider.get()
		val counterPresenter = CounterPresenterImpl<CounterView>(
			userRepository = activityComponent.skillsRepository(),
			resManager = appComponent.resourceTranslatorProvider.get(),
		)
		presenter = counterPresenter
		counterPresenter.attachView(this)
	}

	companion object {
		const val DEFAULT_INDEX = 0
	}
}
