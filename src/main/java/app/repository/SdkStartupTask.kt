/*
 * Runs one of sixteen jobs chosen by the constructor index against the target, for use inside an
 * Rx fromCallable so the work happens on subscription. Indexes 0 to 14 each cast the target and
 * then read a value from a store or presenter, wrap the target in a small model, or return it as
 * it is; a target of the wrong type throws ClassCastException. Any other index restores the SDK's
 * cached login token and profile, starts automatic event logging, checks the auto app link setting
 * and flushes queued app events, then returns null.
 */
package app.repository

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import app.auth.ProfileGraphCallback
import app.booking.EventListLoader
import app.booking.MasterScheduleUseCase
import app.booking.SalonCategoriesUseCase
import app.booking.UserSession
import tasks.ActionRunnable
import app.domain.event.ServiceProviderDetails
import app.domain.master.Master
import portfolio.edit.PortfolioPresenterImpl
import app.result.EmptyResult
import app.salon.register.RegisterSalonPresenter
import skills.SkillListPresenter
import app.login.LoginPresenter
import app.tasks.StringUtils
import app.model.CalendarWorkTimeDetails
import app.model.WorkingTime
import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.ProfileManager
import com.facebook.UserSettingsManager
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.FlushReason
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable

class SdkStartupTask(
    val index: Int,
    val target: Any
) : Callable<Any?> {
    override fun call(): Any? {
        when (this.index) {
            0 -> {
                val portfolioRepository = this.target as PortfolioRepository
                // PortfolioRepository.listAllBookmarks uses index 0 and emits this works list.
                return portfolioRepository.dbManager.works
            }
            1 -> {
                val skillRepositoryImpl = this.target as SkillRepositoryImpl
                return skillRepositoryImpl.dbManager.listMapGeometries()
            }
            2 -> {
                val clientEventsAdapter = this.target as EventRepositoryImpl
                return clientEventsAdapter.database.loadClientEvents()
            }
            3 -> {
                val master = this.target as Master
                // Wraps the master in a new details object, so each call returns a fresh instance
                // instead of the master itself.
                return ServiceProviderDetails(master)
            }
            4 -> {
                val eventListLoader = this.target as EventListLoader
                return eventListLoader.userRepository.getCurrentAccount()
            }
            5 -> {
                val userSession = this.target as UserSession
                return userSession.identifyUser()
            }
            6 -> {
                val bool = this.target as Boolean
                // Returns the boolean target unchanged; a target that is not a Boolean fails the
                // cast.
                return bool
            }
            7 -> {
                val searchFilterUseCase = this.target as SalonCategoriesUseCase
                return searchFilterUseCase.workingTimeRepository.loadWorkingTime()
            }
            8 -> {
                val searchFilterUseCase = this.target as MasterScheduleUseCase
                return searchFilterUseCase.workingTimeRepository.loadSchedule()
            }
            9 -> {
                // The cast only checks the target type; the result is a new EmptyResult whatever
                // the presenter's state.
                this.target as LoginPresenter<*>
                return EmptyResult<Any?>()
            }
            10 -> {
                val portfolioPresenterImpl = this.target as PortfolioPresenterImpl<*>
                return PortfolioPresenterImpl.mapPortfolios(portfolioPresenterImpl.portfolios)
            }
            11 -> {
                val registerSalonPresenter = this.target as RegisterSalonPresenter<*>
                // A null address is localized as an empty string instead of failing.
                return registerSalonPresenter.localizeAddress(registerSalonPresenter.address ?: "")
            }
            12 -> {
                return CalendarWorkTimeDetails(
                    this.target as WorkingTime
                )
            }
            13 -> return this.target as Pair<*, *>
            14 -> return (this.target as SkillListPresenter<*>).userId
            else -> {
                // The target is handed to consume and is not otherwise used in this branch.
                StringUtils.consume(this.target)
                val instance = AccessTokenManager.getInstance()
                val tokenPreferences = instance.accessTokenCache.sharedPreferences
                val accessToken: AccessToken?
                if (tokenPreferences.contains("com.facebook.AccessTokenManager.CachedAccessToken")) {
                    val tokenJson = tokenPreferences.getString("com.facebook.AccessTokenManager.CachedAccessToken", null)
                    accessToken = if (tokenJson != null) {
                        try {
                            AccessToken.createFromJSONObject(JSONObject(tokenJson))
                        } catch (e: JSONException) {
                            null
                        }
                    } else {
                        null
                    }
                } else {
                    accessToken = null
                }
                if (accessToken != null) {
                    // A restored token becomes current only when parsing succeeded, so a bad cache
                    // leaves the current token as it was.
                    instance.setCurrentAccessToken(accessToken, false)
                }
                val instance2 = ProfileManager.getInstance()
                // The profile is restored the same way: a missing entry or a parse failure yields
                // null, and setCurrentProfile is then skipped.
                val profileJson = instance2.profileCache.sharedPreferences.getString("com.facebook.ProfileManager.CachedProfile", null)
                val profile: Profile? = if (profileJson != null) {
                    try {
                        Profile(JSONObject(profileJson))
                    } catch (e: JSONException) {
                        null
                    }
                } else {
                    null
                }
                if (profile != null) {
                    instance2.setCurrentProfile(profile, false)
                }
                // With an active token but no current profile, the profile is requested again
                // through the graph me helper using the token string, and ProfileGraphCallback
                // receives the result.
                if (AccessToken.isCurrentAccessTokenActive()) {
                    if (ProfileManager.getInstance().currentProfile == null) {
                        val d1 = AccessToken.getCurrentAccessToken()
                        if (d1 != null) {
                            if (!AccessToken.isCurrentAccessTokenActive()) {
                                ProfileManager.getInstance().setCurrentProfile(null, true)
                            } else {
                                Utility.getGraphMeRequestWithCacheAsync(ProfileGraphCallback(), d1.token)
                            }
                        }
                    }
                }
                val applicationContext = FacebookSdk.getApplicationContext()
                val applicationId = FacebookSdk.applicationId
                // Automatic event logging starts only when the user setting allows it;
                // checkNotNull throws IllegalStateException if the analytics executor is null.
                if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                    val appEventsLogger: AppEventsLogger = AppEventsLogger(applicationContext, applicationId)
                    val b = checkNotNull(AppEventsLogger.getAnalyticsExecutor())
                    b.execute(ActionRunnable(3, applicationContext, appEventsLogger))
                }
                // Skipped when the crash shield has marked the settings class as crashing, so code
                // that failed before is not run again here.
                if (!CrashShieldHandler.isObjectCrashing(UserSettingsManager::class.java)) {
                    try {
                        val applicationContext2 = FacebookSdk.getApplicationContext()
                        val appInfo: ApplicationInfo? = applicationContext2.packageManager.getApplicationInfo(applicationContext2.packageName, 128)
                        // Goes on only when the manifest metadata sets the auto app link flag to
                        // true; missing metadata counts as false.
                        if (appInfo?.metaData != null && appInfo.metaData.getBoolean("com.facebook.sdk.AutoAppLinkEnabled", false)) {
                            val appEventsLogger2 = AppEventsLogger(applicationContext2, null)
                            val bundle = Bundle()
                            // Without the URL scheme set up, the warning is both written to the
                            // log and attached to the event bundle.
                            if (!Utility.isAutoAppLinkSetup()) {
                                bundle.putString("SchemeWarning", "You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest")
                                Log.w(UserSettingsManager.TAG, "You haven't set the Auto App Link URL scheme: fb<YOUR APP ID> in AndroidManifest")
                            }
                            if (UserSettingsManager.getAutoLogAppEventsEnabled()) {
                                // The bundle is built either way, but the event is logged only
                                // when automatic logging is enabled.
                                appEventsLogger2.logEvent("fb_auto_applink", bundle)
                            }
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    } catch (e2: Throwable) {
                        // An unknown package name is ignored silently, while any other failure is
                        // passed to the crash shield for the settings class instead of escaping
                        // from call.
                        CrashShieldHandler.handleThrowable(UserSettingsManager::class.java, e2)
                    }
                }
                val loggerContext = FacebookSdk.getApplicationContext().applicationContext
                val appEventsLogger3 = AppEventsLogger(loggerContext, null)
                // Flushes queued events with the explicit reason, guarded by the crash shield for
                // this new logger instance.
                if (!CrashShieldHandler.isObjectCrashing(appEventsLogger3)) {
                    try {
                        AppEventQueue.flush(FlushReason.EXPLICIT)
                    } catch (e2: Throwable) {
                        CrashShieldHandler.handleThrowable(appEventsLogger3, e2)
                    }
                }
                // This branch has no result to give, so callers get null.
                return null
            }
        }
    }
}
