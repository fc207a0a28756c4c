/*
 * Finishes a successful code login: it resets the presenter to the phone step, enables Firebase
 * messaging auto-init and analytics collection, stores the phone and user id in prefs, then builds
 * a RegisterState and hands it to UserProfileSubscriber. New users get the state from the masters
 * list combined with metro data; existing users get it by zipping metro, their loaded user with
 * events, and masters. Lock (423) and unauthorized (401) errors get their own messages.
 */
package app.login

import app.booking.MetroListHandler2
import app.booking.RegisterStateMapper
import app.booking.SelectMasterAction
import app.booking.UserEventsLoader
import app.booking.UserMetroCombiner
import app.booking.ui.DateTimeUtils
import app.country.Country
import app.result.RegisterState
import app.skills.model.SkillCategory
import app.resources.ResourceProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.selbenia.feelqueen.FQApplication
import com.google.firebase.messaging.FirebaseMessaging
import logging.Logger
import observer.ViewDataObserver
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers

internal class SendCodeObserver(
    val presenter: LoginPresenter<LoginScreen>,
    resources: ResourceProvider,
    view: LoginScreen?
) :
    ViewDataObserver<Any>(resources, view) {
    override fun showError(error: String, e: Throwable?) {
        if ((e as? HttpException)?.code() ?: -1 == 423) {
            presenter.view?.showMessage(presenter.resManager.codeLockedMessage())
        } else {
            // The 401 check reads the status from the wrapped response rather than from the
            // exception's code().
            if ((e as? HttpException)?.response()?.code() == 401) {
                presenter.view?.showInfo(presenter.resManager.codeUnauthorizedMessage())
            } else {
                super.showError(error, e)
            }
        }
    }

    override fun onResult(t: Any?) {
        presenter.phoneLayoutVisible = true
        Logger.log("enableFCM")
        FirebaseMessaging.getInstance().setAutoInitEnabled(true)
        FQApplication.firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        val phone = presenter.phone
        presenter.repository.userPrefs.putString("logged_in_user_phone_number", phone, null)
        // The flag is true for phones starting with the Russia or Belarus dial code.
        val uk = phone.startsWith(Country.RUSSIA.dialCode.toString()) || phone.startsWith(
            Country.BELARUS.dialCode.toString()
        )
        presenter.repository.userPrefs.putBoolean("logged_in_uk_phone_number", uk)
        val codeResponse = presenter.codeResponse
        // Without a stored code response, only the prefs above are written and no profile is
        // loaded.
        if (codeResponse != null) {
            presenter.userPrefsManager.putInt("logged_in_user_id", codeResponse.userId)
            val isNewUser = codeResponse.isNew
            val metroSource = presenter.repository.skillsService.loadMetro()
            val mastersSource = presenter.repository.masterRepository.getMasters(null)
            val time = DateTimeUtils.now2()

            val state =
                if (isNewUser) {
                    // Only the masters request is moved to the io scheduler in this branch; the
                    // metro source is handed to MetroListHandler2 for the flatMap.
                    val rawMasters = mastersSource.subscribeOn(Schedulers.io()) as Single<List<SkillCategory>>
                    val stateMapper = RegisterStateMapper
                    rawMasters
                        .flatMap(MetroListHandler2(presenter.repository, time, metroSource))
                        .map(stateMapper)
                } else {
                    val userSource = presenter.repository.userRepository.getUser(codeResponse.userId)
                        .map(SelectMasterAction(presenter.repository))
                        .flatMap(
                            UserEventsLoader(presenter.repository)
                        )
                    // Zip waits for all three sources, and UserMetroCombiner joins them with the
                    // captured time; any source failing fails the whole state.
                    Single.zip(
                        metroSource,
                        userSource as Single<Pair<*, *>>,
                        mastersSource,
                        UserMetroCombiner(presenter.repository, time)
                    ).subscribeOn(Schedulers.io())
                }

            (state as Single<RegisterState>).observeOn(AndroidSchedulers.mainThread())
                .subscribe(UserProfileSubscriber(codeResponse, presenter, presenter.resManager, presenter.view))
        }
    }
}
