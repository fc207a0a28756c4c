package app.tutorial.ui

import android.location.Geocoder
import android.location.Location
import app.booking.DataRepository
import app.repository.BackgroundQueryTask
import app.repository.UserRepositoryImpl
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import logging.Logger
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * Pages through the tutorial, then settles the user's city: from the first location fix, geocoded
 * on [scheduler] (BackgroundQueryTask 8 stores city and country), or from the city the user picks
 * when no fix comes in time. Either way the view is told the credentials are saved.
 */
internal class TutorialPresenter<T : TutorialPageView>(
    val interactor: DataRepository,
    private val userRepository: UserRepositoryImpl,
    private val scheduler: Scheduler
) : TutorialPresenterContract<T> {

    @set:JvmName("assignGeocoder")
    var geocoder: Geocoder? = null
    @get:JvmName("locationValue") @set:JvmName("assignLocation")
    var location: Location? = null

    private var viewRef: WeakReference<T>? = null
    private var page = 0
    private var locationTimeout: Disposable? = null
    private val disposables = CompositeDisposable()

    val view: T?
        get() = viewRef?.get()

    override fun attachView(view: T) {
        viewRef = WeakReference(view)
    }

    override fun loadTutorialItems() {
        // The pager opens on the first page; the page count is not known before the first change.
        showButtons(0, Int.MAX_VALUE)
    }

    override fun onPageSelected(position: Int, pageCount: Int) {
        view?.setCurrentPage(page)
        page = position
        view?.showPage(position)
        showButtons(position, pageCount)
    }

    // Prev is hidden on the first page; next and skip give way to start on the last one.
    private fun showButtons(position: Int, pageCount: Int) {
        val isLast = position >= pageCount - 1
        view?.setPrevVisible(position > 0)
        view?.setNextVisible(!isLast)
        view?.setSkipVisible(!isLast)
        view?.setStartVisible(isLast)
    }

    override fun onSkipClicked() {
        view?.navigateToMain()
    }

    override fun onContinueClicked() {
        view?.navigateToMain()
    }

    override fun setGeocoder(geocoder: Geocoder) {
        this.geocoder = geocoder
    }

    override fun getLocation(): Location? = location

    /**
     * Only the first fix counts: it cancels the timeout and is geocoded into the stored city.
     */
    override fun setLocation(location: Location) {
        if (this.location != null) return
        this.location = location
        locationTimeout?.dispose()
        disposables.add(
            Single.fromCallable(BackgroundQueryTask(8, this))
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, { e ->
                    Logger.error(e, "Tutorial location could not be resolved")
                    view?.showLocationError()
                })
        )
    }

    /**
     * Without a fix after [LOCATION_TIMEOUT_SECONDS] the user is asked to pick the city.
     */
    override fun startLocationTimeout() {
        locationTimeout?.dispose()
        locationTimeout = Completable.timer(LOCATION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (location == null) view?.showLocationError()
            }
        disposables.add(locationTimeout!!)
    }

    override fun saveCredentials(city: String?, countryCode: String?) {
        if (city.isNullOrBlank()) {
            view?.showInvalidInput()
            return
        }
        locationTimeout?.dispose()
        interactor.searchService.saveSearchTerm(city)
        countryCode?.let { interactor.searchService.deleteSearchTerm(it) }
        finish()
    }

    // The tutorial is shown once: the start then sends a user without a session to login.
    private fun finish() {
        interactor.settingsPrefsManager.tutorialShowed = true
        view?.onCredentialsSaved()
    }

    override fun onShowProgress() {}

    override fun onPickFromGallery() {
        disposables.clear()
        viewRef?.clear()
    }

    companion object {
        const val LOCATION_TIMEOUT_SECONDS = 10L
    }
}
