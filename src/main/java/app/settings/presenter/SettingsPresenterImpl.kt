package app.settings.presenter

import app.base.BasePresenter2
import app.booking.SalonCategoriesUseCase
import app.repository.SdkStartupTask
import app.resources.ResourceProvider
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import observer.ViewCallbackObserver
import javax.inject.Inject

/**
 * The same query the skills step counts with (SdkStartupTask 7) tells whether the registration has
 * a fifth, payment step: it sets the step counter ("4 of 5" or "4 of 4") and where the step leads.
 */
class SettingsPresenterImpl<T : SettingsView> @Inject constructor(
    private val userRepository: SalonCategoriesUseCase,
    private val resourcesTranslator: ResourceProvider
) : BasePresenter2<T>(userRepository, resourcesTranslator), SettingsPresenter<T> {

    /** Null until the query answers. */
    private var hasPaymentStep: Boolean? = null

    override fun loadState() {
        Single.fromCallable(SdkStartupTask(7, userRepository))
            .map { it as Boolean }
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<Boolean>(resourcesTranslator, getView()) {
                override fun onSuccess(response: Boolean) {
                    hasPaymentStep = response
                    val step: String? = String.format(resourcesTranslator.countFormat(), 4, if (response) 5 else 4)
                    this@SettingsPresenterImpl.getView()?.showMessage(step)
                }
            })
    }

    override fun onToggleClicked() {
        if (hasPaymentStep == true) getView()?.showActiveState() else getView()?.showInactiveState()
    }
}
