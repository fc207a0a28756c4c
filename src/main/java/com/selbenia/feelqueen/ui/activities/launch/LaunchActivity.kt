/*
 * Runs the launch screen. It builds a launch presenter over a user session, plays a splash
 * animation picked by the stored user type, and starts the presenter once the activity is created.
 * The presenter reports back through the view callbacks here: it creates notification channels,
 * enqueues periodic work, and finally hands over a register state that decides which screen opens
 * next. Whatever state arrives, the launch activity finishes itself after routing.
 */
package com.selbenia.feelqueen.ui.activities.launch

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.register.RegisterActivity
import com.selbenia.feelqueen.ui.activities.register_master_skills.RegisterMasterSkillsActivity
import com.selbenia.feelqueen.ui.activities.register_salon_skills.RegisterSalonSkillsActivity
import com.selbenia.feelqueen.ui.activities.tutorial.TutorialActivity
import app.di.ActivityComponent
import app.di.AppComponent
import app.base.BaseActivity
import app.base.BasePresenter
import app.mvp.view.BaseView
import app.result.RegisterState
import app.booking.UserSession
import logging.Logger
import navigation.ActivityFinder
import launch.LaunchPresenter
import launch.LaunchPresenterImpl
import launch.LaunchView
import kotlinx.android.synthetic.main.activity_launch.*
import java.io.Serializable
import javax.inject.Inject

class LaunchActivity : BaseActivity(), LaunchView {

    @Inject
    lateinit var presenter: LaunchPresenter<LaunchView>

    override fun getLayoutId(): Int = R.layout.activity_launch

    /**
     * NotificationChannel exists only from API 26. The service lookup may return null, so the
     * channel is created only when a manager is found.
     */
    @TargetApi(26)
    override fun createNotificationChannel(channel: NotificationChannel) {
        val notificationManager =
            getSystemService(NotificationManager::class.java)
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun providePresenter(): BasePresenter<out BaseView> = presenter

    /**
     * Also assigns userPrefs, which setupContentView reads, so this must run before the content
     * view is set.
     */
    override fun setupComponent() {
        // Builds the presenter from the activity component and attaches this view
        val component = activityComponent as ActivityComponent
        val appComponent = component.appComponent
        userPrefs = appComponent.userSharedPrefsProvider.get()
        val launchPresenter = LaunchPresenterImpl<LaunchView>(
            UserSession(
                AppComponent.authRepository(appComponent),
                AppComponent.userRepository(appComponent),
                appComponent.userSharedPrefsProvider.get(),
                appComponent.eventPrefsManagerProvider.get(),
                appComponent.appPrefsProvider.get(),
                AppComponent.salonsRepository(appComponent)
            ),
            appComponent.routerProvider.get(),
            appComponent.appPrefsProvider.get()
        )
        presenter = launchPresenter
        launchPresenter.attachView(this)
    }

    override fun onActivityCreated2(savedInstanceState: Bundle?) {
        presenter.start()
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_launch)
        // Each of the three listed user types picks its own raw animation. Any other value sets
        // none, and playAnimation still runs on whatever the view already holds.
        when (userPrefs.getUserType()) {
            "" -> animationView.setAnimation(R.raw.feel_animation)
            "king" -> animationView.setAnimation(R.raw.feel_king_animation)
            "queen" -> animationView.setAnimation(R.raw.feel_queen_animation)
        }
        animationView.playAnimation()
    }

    override fun navigateByRegisterState(registerState: RegisterState) {
        // Routing is skipped while the activity is already finishing, but finish() below runs in
        // every case.
        if (!isFinishing) {
            when (registerState) {
                RegisterState.NONE -> {
                    // Several branches only check that ActivityFinder.find returns something and
                    // then start the activity through the static helper. The others call a
                    // navigation method on the found object. Either way, a null result means no
                    // navigation at all.
                    if (ActivityFinder.find(this) != null) {
                        ActivityFinder.startActivity(Intent(this, TutorialActivity::class.java), this)
                    }
                }
                RegisterState.PHONE_VALIDATION -> {
                    ActivityFinder.find(this)?.openPhoneValidation(this, false)
                }
                RegisterState.NOTIFICATION -> {
                    if (ActivityFinder.find(this) != null) {
                        ActivityFinder.startActivity(Intent(this, RegisterActivity::class.java), this)
                    }
                }
                RegisterState.SKILLS -> {
                    if (ActivityFinder.find(this) != null) {
                        ActivityFinder.startActivity(Intent(
                                this,
                                RegisterMasterSkillsActivity::class.java
                            ), this)
                    }
                }
                RegisterState.PROFILE -> {
                    ActivityFinder.find(this)?.openRegisterProfile(this, true)
                }
                RegisterState.MASTER_TIME -> {
                    ActivityFinder.find(this)?.openRegisterMasterWorkingTime(this)
                }
                RegisterState.PAYMENT -> {
                    ActivityFinder.find(this)?.openPayment(this, true)
                }
                RegisterState.MAIN -> {
                    ActivityFinder.find(this)?.openMainScreen(this)
                }
                RegisterState.SALON_PHONE -> {
                    ActivityFinder.find(this)?.openSalonPhone(this, true)
                }
                RegisterState.SALON_SKILLS -> {
                    if (ActivityFinder.find(this) != null) {
                        ActivityFinder.startActivity(Intent(this, RegisterSalonSkillsActivity::class.java).apply {
                                // The cast picks the Serializable overload of putExtra, since a
                                // bare null would match several overloads. The extra is present
                                // but its value is null.
                                putExtra("salon_id", null as Serializable?)
                            }, this)
                    }
                }
                else -> {
                    // Any other state opens a screen from the launch intent's extras. Each extra
                    // may be null, for example when the intent has no event_id, and is passed on
                    // as it is.
                    val eventId = intent?.getStringExtra("event_id")
                    val masterId = intent?.getStringExtra("master_id")
                    val salonId = intent?.getStringExtra("salon_id")
                    Logger.log("launchScreen masterId: $masterId")
                    Logger.log("launchScreen eventId: $eventId")
                    Logger.log("launchScreen salonId: $salonId")
                    ActivityFinder.find(this)?.openScreen(this, eventId, masterId, salonId)
                }
            }
        }
        // Finishing removes the launch screen from the task, so pressing back on the next screen
        // does not return here.
        finish()
    }

    override fun enqueueWork(tag: String, request: PeriodicWorkRequest) {
        // KEEP leaves existing unique work with the same tag untouched and drops the new request,
        // so repeated launches do not reset the schedule.
        WorkManager.getInstance(this)
            .enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, request)
    }
}
