/*
 * Hosts the skills step of salon registration. It shows a SkillsFragment for the salon id passed
 * in the intent, loads the salon so its title can be shown through showSalonInfo, and wires the
 * back and next buttons. Next does not leave the screen; it only asks the hosted fragment's
 * presenter to save skills. When the fragment host callback onBackRequested fires, this screen
 * opens the salon employees screen through the navigator.
 */
package com.selbenia.feelqueen.ui.activities.register_salon_skills

import app.ui.getDimensionAttribute
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import app.base.BaseActivity
import app.base.BasePresenter
import navigation.ActivityFinder
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import app.mvp.view.BaseView
import salon.SalonPresenter
import salon.SalonView
import skills.SkillsFragment
import app.search2.ResultKind
import javax.inject.Inject

class RegisterSalonSkillsActivity : BaseActivity(), SalonView, SkillsFragment.SkillsHost {
    @Inject lateinit var presenter: SalonPresenter<SalonView>

    override fun getLayoutId(): Int = R.layout.activity_register_skills
    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    private val confirmAction : () -> Unit = { confirm() }
    private val backAction    : () -> Unit = { finish() }
    /**
     * Does nothing when the container holds some other fragment or the fragment has no presenter,
     * because the cast and both calls are null-safe.
     */
    private fun confirm() {
        val skillsFragment = supportFragmentManager.findFragmentById(R.id.container) as? SkillsFragment
        skillsFragment?.presenter?.saveSkills()
    }

    override fun onLayoutReady() {
        findViewById<MaterialButton>(R.id.btnBack)?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
        findViewById<MaterialButton>(R.id.btnNext)?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
        setOnClickListeners(confirmAction, findViewById<MaterialButton>(R.id.btnNext))
        setOnClickListeners(backAction, findViewById<MaterialButton>(R.id.btnBack))
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // A missing extra and a null intent both give -1. For example, starting the screen without
        // "salon_id" creates the fragment with id -1.
        val serviceProviderId = intent?.getIntExtra("salon_id", -1)
            ?: -1
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, SkillsFragment.newInstance(serviceProviderId, ResultKind.SALON, false), null)
        transaction.commitSafely()
        // Called here, not in onLayoutReady, so the load starts when the content is built.
        presenter.loadSalon()
    }

    override fun showSalonInfo(salonTitle: String?) {
        findViewById<AppCompatTextView>(R.id.tvCurrentStep)?.text = salonTitle
    }

    override fun setupComponent() {
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    /**
     * Opens the employees screen with fromRegister set, and only when a navigator is found. This
     * screen is not finished here.
     */
    override fun onBackRequested() {
        ActivityFinder.find(this)?.openSalonEmployees(
            context = this,
            fromRegister = true
        )
    }
}
