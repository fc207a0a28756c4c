/*
 * Lets the user edit the skills of a service provider by hosting a SkillsFragment and saving
 * through that fragment's presenter. setupComponent takes the login prefs and the skill-edit
 * presenter from activityComponent and attaches this activity as its view. onActivityCreated2
 * reads the provider type and id from the intent and builds the fragment. onLayoutReady enlarges
 * the back and next touch targets and wires the save button. A back request ends the screen with
 * RESULT_OK.
 */
package com.selbenia.feelqueen.ui.activities.skills_edit

import app.ui.getDimensionAttribute
import android.os.Bundle
import app.base.BaseActivity
import app.base.BasePresenter
import com.selbenia.feelqueen.R
import kotlinx.android.synthetic.main.activity_edit_skills.*
import app.mvp.view.BaseView
import app.search2.ResultKind
import skills.SkillsFragment
import app.mvp.PresenterContract
import app.ui.commitSafely
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import javax.inject.Inject

class EditSkillsActivity : BaseActivity(), SkillsFragment.SkillsHost {
    @field:Inject
    lateinit var presenter: PresenterContract<BaseView>

    override fun setupComponent() {
        val component = activityComponent
        userPrefs = component.generic().loginPrefs()
        // providePresenter reads this lateinit field, so calling it before this assignment throws
        // UninitializedPropertyAccessException.
        presenter = component.getSkillEditPresenter()
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_skills

    /**
     * An unchecked cast: if the component returns a presenter that is not a BasePresenter, this
     * throws ClassCastException.
     */
    override fun providePresenter(): BasePresenter<out BaseView> =
        presenter as BasePresenter<out BaseView>

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        val providerTypeValue = intent?.getStringExtra(EXTRA_SERVICE_PROVIDER_TYPE)
        // Takes the first ResultKind whose value equals the extra string; when none matches, USER
        // is used, so an unknown type string never fails.
        val resultKind = ResultKind.values().firstOrNull { it.value == providerTypeValue }
            ?: ResultKind.USER
        // Both a missing extra and a null intent give -1; for example, a launch without the id
        // passes id_group_position = -1 to the fragment.
        val providerId = intent?.getIntExtra(EXTRA_SERVICE_PROVIDER_ID, -1) ?: -1

        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.container,
                SkillsFragment.newInstance(
                    id_group_position = providerId,
                    type_group_position = resultKind,
                    force = true
                )
            )
            commitSafely()
        }
    }

    override fun onBackRequested() {
        // RESULT_OK is returned whether or not the skills were saved.
        setResult(RESULT_OK)
        finish()
    }

    override fun onLayoutReady() {
        // Each button's touch area grows by the padding_medium_16 dimension; a view that is absent
        // from the layout is skipped.
        btnBack?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }
        btnNext?.let { it.increaseClickArea(this.getDimensionAttribute(R.dimen.padding_medium_16)) }

        setOnClickListeners({

            // The fragment is looked up at tap time; if the container holds something other than a
            // SkillsFragment, or its presenter is null, the tap does nothing.
            val fragment = supportFragmentManager.findFragmentById(R.id.container)
            (fragment as? SkillsFragment)?.presenter?.saveSkills()

        }, btnSaveChanges)
    }

    companion object {
        private const val EXTRA_SERVICE_PROVIDER_TYPE = "service_provider_type"
        private const val EXTRA_SERVICE_PROVIDER_ID = "service_provider_id"
    }
}
