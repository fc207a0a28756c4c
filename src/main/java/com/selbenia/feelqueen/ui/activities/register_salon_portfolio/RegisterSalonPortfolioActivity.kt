package com.selbenia.feelqueen.ui.activities.register_salon_portfolio

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import app.base.BasePresenter
import navigation.ActivityFinder
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_salon_working_time.RegisterSalonWorkingTimeActivity
import com.google.android.material.button.MaterialButton
import kotlin.jvm.internal.j_2
import app.mvp.view.BaseView
import portfolio.ui.MasterPortfolioFragment
import app.salon.SalonPresenter
import app.salon.SalonView
import app.search2.ResultKind
import javax.inject.Inject

class RegisterSalonPortfolioActivity : BaseActivity(), SalonView, MasterPortfolioFragment.PortfolioFragmentHost {
    @Inject lateinit var presenter: SalonPresenter<SalonView>

    override fun getLayoutId(): Int = R.layout.activity_register_portfolio
    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    /**
     * Kept as a single lambda property, so the same instance is passed to setOnClickListeners
     * every time onLayoutReady runs.
     */
    private val nextAction : () -> Unit = { startNextActivity() }

    private fun startNextActivity(){
        // The working time step is opened only while a navigator is available; the screen closes either way
        if (ActivityFinder.find(this) != null) {
            ActivityFinder.startActivity(Intent(this, RegisterSalonWorkingTimeActivity::class.java), this)
        }
        finish()
    }

    override fun onLayoutReady() {
        // Both buttons get the same enlarged touch area; a button missing from the layout is
        // skipped rather than failing.
        findViewById<MaterialButton>(R.id.btnBack)?.let { it.increaseClickArea(j_2.k(this, R.dimen.padding_medium_16)) }
        findViewById<MaterialButton>(R.id.btnNext)?.let { it.increaseClickArea(j_2.k(this, R.dimen.padding_medium_16)) }
        setOnClickListeners(finishAction, findViewById<MaterialButton>(R.id.btnBack))
        setOnClickListeners(nextAction, findViewById<MaterialButton>(R.id.btnNext))
        // Called after the listeners are set; the reply arrives through showStatus.
        presenter.loadSalonStatus()
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, MasterPortfolioFragment.Factory.newInstance(ResultKind.SALON, -1), null)
        transaction.commitSafely()
    }

    /**
     * If tvCurrentStep is absent from the layout, the safe call drops the title silently.
     */
    override fun showStatus(salonTitle: String) { findViewById<AppCompatTextView>(R.id.tvCurrentStep)?.text = salonTitle }

    override fun setupComponent() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * The result stays RESULT_OK once any portfolio changes, so the caller still sees it if the
     * user later leaves with Back.
     */
    override fun onPortfoliosChanged() {
        setResult(RESULT_OK)
    }
}
