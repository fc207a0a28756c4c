/*
 * Runs one deferred action per instance. An integer kind picks a branch, and the stored target is
 * cast to the type that branch needs, so the same object can be handed out as a Runnable or a
 * Callable. Most branches are one-line updates on activities, fragments or presenters. Two are
 * long: one relaunches an activity on older Android versions through reflective handles, and one
 * runs a startup sequence that schedules periodic work, creates notification channels, repairs a
 * stored currency and starts a profile load. Instances share nothing; all state lives in the
 * target.
 */
package androidx.activity

import app.ui.dimension
import clientprofile.ClientProfileFragment as AccountFragment

import analytics.Analytics

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.g1_2
import androidx.viewpager.widget.ViewPager

import app.calendar2.CalendarPresenter2

import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.common.services.RemindEventsAlarmsWorker
import com.selbenia.feelqueen.common.services.RestorePushTokenWorker
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.ui.activities.client_profile_edit.EditClientProfileActivity
import com.selbenia.feelqueen.ui.activities.login.LoginActivity
import com.selbenia.feelqueen.ui.activities.reviews.ReviewsActivity
import com.pnikosis.materialishprogress.ProgressWheel

import compat.ActivityRelauncher
import compat.CallbacksCleanupTask
import compat.CallbacksTokenTask

import crashguard.ErrorLogger as CrashGuard

import transactiondetails.RecordsFragment

import feature.skillsearch.SkillSearchFragment

import dialog.DialogController

import dimens.DimensionUtils as Dimensions


import gallery.GalleryFragment

import java.lang.reflect.Method
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import logging.Logger

import app.mainscreen.MainDataRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.panels.MasterProfileFragment

import navigation.FragmentActions


import pager.PagerFragment


import app.repository.ProfileCallable
import profile.ProfileEditPresenter

import app.country.Country as Region

import scheduling.PendingWork


import screen.ScreenPresenter

import app.booking.TutorialStatusLambda as SessionMapper

import startup.StartupObserver
import startup.StartupPresenter
import launch.LaunchView as StartupView

import tabs.TabFragment

import tracking.TrackedTask

import androidx.work.PeriodicWorkRequest as PeriodicTaskRequest

/**
 * kind must match the runtime type of target for its branch, or the cast fails with
 * ClassCastException; any kind outside 0..20 falls to the TrackedTask branch.
 */
class b_2(
  @JvmField val kind: Int,
  @JvmField val target: Any,
) : Runnable, Callable<Any?> {
  /**
   * Delegates to run and always returns null, so Callable users only learn whether it completed or
   * threw.
   */
  override fun call(): Any? {
    run()
    return null
  }

  override fun run() {
    when (kind) {
      0 -> (target as ComponentActivity).invalidateOptionsMenu()
      1 -> {
        (target as g1_2).a()
        throw NullPointerException()
      }
      2 -> PendingWork.execute(target as PendingWork)
      3 -> {
        val activity = target as Activity
        if (!activity.isFinishing()) {
          // On API 28 and above recreate is used directly. Older versions try the reflective
          // relaunch and fall back to recreate whenever a handle or field value is missing.
          val sdkInt = Build.VERSION.SDK_INT
          if (sdkInt >= 28) {
            activity.recreate()
          } else {
            val isApi26Or27 = sdkInt == 26 || sdkInt == 27
            val relaunchMethod: Method? = ActivityRelauncher.requestRelaunchMethod
            // API 26/27 relaunch through reflection; every other path recreates normally
            if ((!isApi26Or27 || relaunchMethod != null) &&
              (ActivityRelauncher.performStopTwoParams != null || ActivityRelauncher.performStopThreeParams != null)) {
              // Both reflective reads must yield non-null values; otherwise control leaves the try
              // and reaches the plain recreate at the end.
              try {
                val field = ActivityRelauncher.tokenField.get(activity)
                if (field != null) {
                  val resultWho = ActivityRelauncher.mainThreadField.get(activity)
                  if (resultWho != null) {
                    val application: Application = activity.getApplication()
                    val callbacks = ActivityRelauncher.RelaunchCallbacks(activity)
                    // Registration and the posted token task both come before the relaunch call.
                    // The finally block posts cleanup even if the reflective invoke throws, and
                    // the outer catch then falls through to a plain recreate.
                    application.registerActivityLifecycleCallbacks(callbacks)
                    val handler: Handler = ActivityRelauncher.mainHandler
                    handler.post(CallbacksTokenTask(callbacks, field))
                    try {
                      if (isApi26Or27) {
                        // The !! holds because the branch condition requires relaunchMethod to be
                        // non-null whenever the version is 26 or 27; the arguments are positional,
                        // so their count and order must match the reflected method.
                        relaunchMethod!!
                          .invoke(
                            resultWho, field, null, null, 0, false, null, null, false, false,
                          )
                      } else {
                        activity.recreate()
                      }
                    } finally {
                      handler.post(CallbacksCleanupTask(application, callbacks))
                    }
                    // Returning here skips the fallback recreate below, so a completed relaunch
                    // does not recreate the activity a second time.
                    return
                  }
                }
              } catch (ignored: Throwable) {
                // Something went wrong, just recreate
              }
            }
            activity.recreate()
          }
        }
      }
      4 -> (target as androidx.emoji2.text.l_2.b_2).c()
      5 -> {
        val presenter = target as ProfileEditPresenter
        // Stores true for the edit tutorial key, so later reads of that key see it as shown.
        presenter.settingsPreferences.putBoolean("tutorial_edit_user_showed", true)
      }
      6 -> {
        val activity = target as EditClientProfileActivity
        activity.setResult(-1)
        activity.finish()
      }
      7 -> ScreenPresenter.onPostedAction(target as ScreenPresenter)
      8 -> {
        val presenter = target as StartupPresenter
        val preference = presenter.settingsPreferences
        // The key defaults to true when absent, so the first-open event is logged once and the
        // flag is then set to false.
        if (preference.getBoolean("key_is_first_launch_app", true)) {
          Analytics.logEvent("app_first_open")
          preference.putBoolean("key_is_first_launch_app", false)
        }
        // Two periodic jobs are built, every 15 minutes and every 5 days, each tagged and enqueued
        // under a unique name; the view is re-read before each use and that step is skipped when
        // it is null.
        val remindBuilder = PeriodicTaskRequest.Builder(RemindEventsAlarmsWorker::class.java, 15L, TimeUnit.MINUTES)
        remindBuilder.addTag("RemindEventsWorker")
        val remindRequest = remindBuilder.build() as PeriodicTaskRequest
        val remindView = presenter.getView() as StartupView?
        if (remindView != null) {
          remindView.enqueueWork("RemindEventsWorker", remindRequest)
        }
        val restoreBuilder = PeriodicTaskRequest.Builder(RestorePushTokenWorker::class.java, 5L, TimeUnit.DAYS)
        restoreBuilder.addTag("RestorePushToken")
        val restoreRequest = restoreBuilder.build() as PeriodicTaskRequest
        val restoreView = presenter.getView() as StartupView?
        if (restoreView != null) {
          restoreView.enqueueWork("RestorePushToken", restoreRequest)
        }
        val fqPreferences = presenter.stringProvider
        // Five channels are created, each named and described from the string provider; the
        // subscriber and chat channels share name and description but differ in id and importance.
        val eventChannel = NotificationChannel("event_channel_id", fqPreferences.eventChannelName(), 4)
        eventChannel.setDescription(fqPreferences.eventChannelDescription())
        val eventView = presenter.getView() as StartupView?
        if (eventView != null) {
          eventView.createNotificationChannel(eventChannel)
        }
        val chatNotificationType = NotificationChannel("subscriber_channel_id", fqPreferences.messageChannelName(), 3)
        chatNotificationType.setDescription(fqPreferences.messageChannelDescription())
        val subscriberView = presenter.getView() as StartupView?
        if (subscriberView != null) {
          subscriberView.createNotificationChannel(chatNotificationType)
        }
        val chatNotificationType1 = NotificationChannel("chat_channel_id", fqPreferences.messageChannelName(), 4)
        chatNotificationType1.setDescription(fqPreferences.messageChannelDescription())
        val chatView = presenter.getView() as StartupView?
        if (chatView != null) {
          chatView.createNotificationChannel(chatNotificationType1)
        }
        val adminNotificationType = NotificationChannel("default_channel_id", fqPreferences.defaultChannelName(), 3)
        adminNotificationType.setDescription(fqPreferences.defaultChannelDescription())
        val defaultView = presenter.getView() as StartupView?
        if (defaultView != null) {
          defaultView.createNotificationChannel(adminNotificationType)
        }
        val tipNotificationType = NotificationChannel("advert_channel_id", fqPreferences.advertChannelName(), 3)
        tipNotificationType.setDescription(fqPreferences.advertChannelDescription())
        val advertView = presenter.getView() as StartupView?
        if (advertView != null) {
          advertView.createNotificationChannel(tipNotificationType)
        }
        val sessionManager = presenter.sessionRepository
        val userPreferences = sessionManager.userPrefsManager
        // Currency repair runs only for a user id other than -1 whose stored currency id matches
        // no FQCurrency. For example, a stored code matching no entry's charCode leaves currency
        // null, so the Region.UAE default currency id is saved.
        if (userPreferences.getLoggedInUserId() != -1) {
          if (FQCurrency.Companion.fromId(userPreferences.getLoggedInUserCurrencyId()) == null) {
            val userCurrencyCharCode =
              userPreferences.getString("logged_in_user_currency", "", null)
            var currency: FQCurrency? = null
            for (element in FQCurrency.values()) {
              if (element.charCode == userCurrencyCharCode) {
                currency = element
                break
              }
            }
            userPreferences.setLoggedInUserCurrencyId((currency ?: Region.UAE.defaultCurrency).id)
          }
        }
        // The profile load runs on the io scheduler, is mapped through the session mapper and is
        // delivered on the main thread to StartupObserver, which may receive a null view.
        val callable = ProfileCallable(sessionManager.userRepository, 5)
        val requestProvider = Schedulers.io()
        val source = Single.fromCallable(callable).subscribeOn(requestProvider)
        val mapper = SessionMapper(sessionManager)
        val mapped = source.map { mapper(it as java.io.Serializable) }
        val mainScheduler = AndroidSchedulers.mainThread()
        val observed = mapped.observeOn(mainScheduler)
        val observerView = presenter.getView() as StartupView?
        observed.subscribe(StartupObserver(presenter, fqPreferences, observerView))
        val eventPreferences = sessionManager.eventPrefsManager
        // Writing null for custom_popup_info happens right after subscribing, without waiting for
        // the load to finish.
        eventPreferences.putString("custom_popup_info", null, eventPreferences.prefs)
      }
      9 -> (target as LoginActivity).presenter.onViewReady()
      10 -> (target as ReviewsActivity).pendingAction.invoke()
      11 -> try {
        (target as DialogController).dialog?.dismiss()
      } catch (e: IllegalArgumentException) {
        // Dismissal can throw IllegalArgumentException; it is logged and swallowed so the posted
        // action ends normally.
        Logger.error(e, "Activity destroyed before dialog is dismissed")
      }
      12 -> FragmentActions.handle(target as TabFragment)
      13 -> {
        val fragment = target as PagerFragment
        // The view lookup may return null, and the safe call then makes the action a no-op.
        val viewPager = fragment.getCachedView(R.id.viewPager) as ViewPager?
        viewPager?.setCurrentItem(1)
      }
      14 -> (target as RecordsFragment).getViewModel().reload()
      15 -> {
        val fragment = target as GalleryFragment
        val controller = fragment.stateController
        controller?.setActive(true)
      }
      16 -> {
        val viewModel = target as CalendarPresenter2<*>
        // True is pushed to the subject before the popup is shown, so subscribers get the value
        // first.
        viewModel.sinceWeekAgoSubject.onNext(true)
        viewModel.showCustomPopup()
      }
      17 -> {
        val fragment = target as MasterProfileFragment
        val presenter = fragment.presenter
        val typedValue = TypedValue()
        val theme = fragment.getContext()?.theme
        if (theme == null || !theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
          val toolbar2 = fragment.findCachedView(R.id.toolbar) as Toolbar?
          if (toolbar2 != null) {
            toolbar2.getHeight()
          } else {
            // default toolbar height in dp
            Dimensions.dpToPx(fragment.getContext(), 56.0f)
          }
        } else {
          TypedValue.complexToDimensionPixelSize(
            typedValue.data,
            fragment.getContext()?.resources?.displayMetrics,
          )
        }
        fragment.getContext().dimension(R.dimen.collapsing_toolbar_master_profile_height)
        presenter.onHeaderMeasured()
      }
      18 -> {
        val fragment = target as AccountFragment
        val tvUserName = fragment.findCachedView(R.id.tvUserName) as AppCompatTextView?
        tvUserName?.setGravity(17)
      }
      19 -> {
        val fragment = target as SkillSearchFragment
        // Each lookup may return null; both progress lookups use the same id, so reset and spin
        // apply to the same view when it exists.
        val containerProgressBar = fragment.findCachedView(R.id.containerProgressBar)
        containerProgressBar?.setVisibility(0)
        val progressBar = fragment.findCachedView(R.id.progressBar) as ProgressWheel?
        progressBar?.resetCount()
        val progressBar2 = fragment.findCachedView(R.id.progressBar) as ProgressWheel?
        progressBar2?.spin()
      }
      20 -> {
        val cleaner = target as MainDataRepository
        // Keys are removed from several separate stores: session fields, token fields, the local
        // cache, cached chats, search state, stored markers and draft event state. A key must be
        // listed under its own store here to be cleared.
        cleaner.session.remove(null, "logged_user_count", "logged_in_user_id", "logged_in_user_is_master", "logged_in_user_currency", "logged_in_user_phone_number", "logged_in_user_is_admin", "logged_in_salon_id", "logged_in_user_currency_id", "logged_in_user_sex")
        cleaner.preferences.remove(null, "access_token", "refresh_token", "token_type", "expired_in")
        cleaner.localCache.clearCache()
        val chatPreferences = cleaner.pushState
        chatPreferences.remove(chatPreferences.chatPrefs.value, "cached_chats")
        val searchPreferences = cleaner.appState
        searchPreferences.remove(searchPreferences.prefs, "searched_masters", "best_masters", "recent_searched_skill_ids", "search_city", "search_country_details", "search_date", "search_additional_filters")
        cleaner.keyValueStore.remove(null, "key_last_saved_fire_base_token", "last_date_show_whatsapp_policy")
        val eventPreferences = cleaner.cacheTimestamps
        eventPreferences.remove(eventPreferences.prefs, "temp_new_event", "original_date", "original_status", "currency_id", "custom_popup_info")
      }
      else -> {
        val task = target as TrackedTask
        // The task runs only while the crash guard has not disabled its class, and any Throwable
        // from it is logged, not rethrown, so the caller never sees the failure.
        if (!CrashGuard.isDisabled(TrackedTask::class.java)) {
          try {
            task.execute()
          } catch (th: Throwable) {
            CrashGuard.logError(TrackedTask::class.java, th)
          }
        }
      }
    }
  }
}
