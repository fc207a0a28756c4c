/*
 * Hosts the portfolio step of master registration: a MasterPortfolioFragment fills the container,
 * the back button runs the inherited finishAction and the next button opens the working-time step.
 * The presenter is a RepoPresenter built and attached by hand in setupComponent, which must run
 * before providePresenter or onLayoutReady read the lateinit field, or Kotlin throws
 * UninitializedPropertyAccessException. Once the layout is ready the presenter fetches repos and
 * reports back through showMessage, whose text becomes the step label.
 */
package com.selbenia.feelqueen.ui.activities.register_master_portfolio

import app.ui.getDimensionAttribute
import android.app.Activity
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import app.di.ActivityComponent
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_register_portfolio.*
import app.search2.ResultKind
import app.mvp.view.BaseView
import portfolio.ui.MasterPortfolioFragment
import app.repos.RepoLoader
import app.repos.RepoPresenter
import app.repos.RepoView
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import navigation.ActivityFinder

class RegisterMasterPortfolioActivity : BaseActivity(),
    RepoView,
    MasterPortfolioFragment.PortfolioFragmentHost {

	@Inject
	lateinit var presenter: RepoLoader<RepoView>

	/**
	 * If ActivityFinder finds no navigator for this activity, the safe call turns the click into a
	 * no-op.
	 */
	private val nextAction: () -> Unit = {
		ActivityFinder.find(this)?.openRegisterMasterWorkingTime(this)
	}

	override fun getLayoutId(): Int = R.layout.activity_register_portfolio

	override fun providePresenter(): BasePresenter<out BaseView> = presenter

	override fun onLayoutReady() {
		// Both buttons get their touch area enlarged by the padding_medium_16 dimension before
		// their listeners are set.
		btnBack?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		btnNext?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
		setOnClickListeners(finishAction, btnBack)
		setOnClickListeners(nextAction, btnNext)
		presenter.fetchRepos()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		supportFragmentManager.beginTransaction().apply {
			replace(
				R.id.container,
				MasterPortfolioFragment.Factory.newInstance(ResultKind.USER, -1),
			)
		}.commitSafely()
	}

	override fun showMessage(message: String) {
		tvCurrentStep?.text = message
	}

	/**
	 * Setting RESULT_OK on any portfolio change lets a caller that started this activity for a
	 * result learn that something was edited.
	 */
	override fun onPortfoliosChanged() {
		setResult(Activity.RESULT_OK)
	}

	override fun setupComponent() {
		val activityComponent = activityComponent as ActivityComponent
		val appComponent = activityComponent.appComponent
		userPrefs = appComponent.userPrefsProvider.get()
		val repoPresenter = RepoPresenter<RepoView>(
			userRepository = activityComponent.userRepository(),
			resourceProvider = appComponent.resourceTranslatorProvider.get(),
		)
		presenter = repoPresenter
		repoPresenter.attachView(this)
	}
}
