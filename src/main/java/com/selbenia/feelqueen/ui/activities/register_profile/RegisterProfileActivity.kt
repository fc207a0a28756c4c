/*
 * Runs the profile step of registration. It injects a ProfilePresenter and attaches this activity
 * as its view, then, once the layout is ready, wires the Back and Next buttons, loads data and
 * puts a RegisterProfileFragment in container. Button presses, photo choices and avatar removal
 * are passed on to whatever RegisterProfileFragment is currently in container, and are dropped
 * when none is there. Next reads the fragment's form fields and hands them to the fragment's own
 * presenter. When the profile is reported complete, it moves on to RegisterMasterSkillsActivity.
 */
package com.selbenia.feelqueen.ui.activities.register_profile

import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.address2.RegisterProfileFragment
import app.base.BaseActivity
import app.base.BasePresenter
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.UpdateAvatarDialog
import app.mvp.view.BaseView
import navigation.ActivityFinder
import app.ui.increaseClickArea
import app.ui.setOnClickListeners
import app.ui.commitSafely
import app.ui.dimenPx
import app.userprofile.ProfilePresenter
import app.userprofile.ProfileView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class RegisterProfileActivity : BaseActivity(), ProfileView,
    RegisterProfileFragment.RegisterProfileListener,
    UpdateAvatarDialog.UpdateAvatarListener,
    AvatarRequirementsDialog.AvatarRequirementsListener {

    /**
     * Filled in by activityComponent in setupComponent; reading it before that throws because it
     * is lateinit.
     */
    @Inject
    lateinit var presenter: ProfilePresenter<ProfileView>

    override fun getLayoutId() = R.layout.activity_register_profile

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    override fun setupComponent() {
        // Injection has to come first, because attachView needs the presenter it assigns.
        activityComponent.inject(this)
        presenter.attachView(this)
    }

    override fun showProgressMessage(message: String) {
        // The lookup is nullable, so a layout without tvCurrentStep just drops the message.
        findViewById<AppCompatTextView?>(R.id.tvCurrentStep)?.text = message
    }

    override fun onProfileCompleted() {
        // The next screen is started only when ActivityFinder.find returns non-null; otherwise
        // completion does nothing here.
        val activity = ActivityFinder.find(this)
        if (activity != null) {
            val intent = Intent(
                this,
                RegisterMasterSkillsActivity::class.java
            )
            ActivityFinder.startActivity(intent, this)
        }
    }

    /**
     * The as? cast gives null when container is empty or holds another fragment type, and the
     * click is then ignored.
     */
    override fun onPrimaryClicked() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        fragment?.onPrimaryClicked()
    }

    override fun onLayoutReady() {
        // Each button's touch area grows by padding_medium_16, converted to pixels.
        findViewById<MaterialButton?>(R.id.btnBack)?.let {
            it.increaseClickArea(dimenPx(R.dimen.padding_medium_16))
        }
        findViewById<MaterialButton?>(R.id.btnNext)?.let {
            it.increaseClickArea(dimenPx(R.dimen.padding_medium_16))
        }

        // Back is bound to finishAction and Next to submitAction.
        setOnClickListeners(
            finishAction,
            findViewById<MaterialButton?>(R.id.btnBack)
        )
        setOnClickListeners(
            submitAction,
            findViewById<MaterialButton?>(R.id.btnNext)
        )
        // loadData runs on every onLayoutReady, but the fragment is added only when container is
        // empty, so a restored fragment is reused rather than duplicated.
        presenter.loadData()
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, RegisterProfileFragment(), null)
            transaction.commitSafely()
        }
    }

    // Collects the form values from the profile fragment; missing views count as empty or unchecked
    private val submitAction = fun() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        // With no RegisterProfileFragment in container, Next does nothing.
        if (fragment != null) {
            val presenterFragment = fragment.presenter
            val fragmentView = fragment.view
            // Arguments go in this order: city, address, place, experience, Instagram username,
            // work at home, work at client. For example, a missing checkbox gives null == true,
            // which is false.
            presenterFragment.saveProfile(
                fragmentView
                    ?.findViewById<AppCompatTextView?>(R.id.tvCity)
                    ?.text?.toString() ?: "",
                fragmentView
                    ?.findViewById<AppCompatAutoCompleteTextView?>(R.id.autoCompleteAddress)
                    ?.text?.toString() ?: "",
                fragmentView
                    ?.findViewById<AppCompatEditText?>(R.id.editPlace)
                    ?.text?.toString() ?: "",
                fragmentView
                    ?.findViewById<AppCompatEditText?>(R.id.etExperience)
                    ?.text?.toString() ?: "",
                fragmentView
                    ?.findViewById<AppCompatEditText?>(R.id.editTextInstagramUsername)
                    ?.text?.toString() ?: "",
                fragmentView
                    ?.findViewById<AppCompatCheckBox?>(R.id.checkboxWorkAtHome)
                    ?.isChecked == true,
                fragmentView
                    ?.findViewById<AppCompatCheckBox?>(R.id.checkboxWorkAtClient)
                    ?.isChecked == true
            )
        }
    }

    /**
     * Forwarded like onPrimaryClicked and ignored when container holds no RegisterProfileFragment.
     */
    override fun onSecondaryClicked() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        fragment?.onSecondaryClicked()
    }

    /**
     * The avatar dialog callbacks are relayed to the fragment, which owns the photo handling.
     */
    override fun onTakePhoto() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        fragment?.onTakePhoto()
    }

    override fun onPickFromGallery() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        fragment?.onPickFromGallery()
    }

    override fun onImageReady(bitmap: Bitmap?, byteArray: ByteArray?) {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        // A null byteArray returns early, so no crop is reported; the bitmap argument is not used.
        fragment?.presenter?.onAvatarCropped(byteArray ?: return)
    }

    /**
     * Removing the photo is also relayed and dropped when no matching fragment is present.
     */
    override fun onRemovePhoto() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.container) as? RegisterProfileFragment
        fragment?.onRemovePhoto()
    }
}
