/*
 * Base presenter that keeps its view in a weak reference and maps ViewState values onto view
 * calls, with one mapping for showing a state and one for clearing it. onShowProgress is the main
 * flow: it shows the DIALOG state, then, when a use case is present, reads the session store off
 * the main thread and clears the DIALOG state on either outcome before going on. getView returns
 * null once detachView runs or the view is collected, so every view call is null-safe and does
 * nothing then. Subclasses share disposables, which onPickFromGallery empties.
 */
package app.base

import app.booking.AuthenticatedUseCase
import app.ui.dialog.ViewState
import format.DistanceFormatter
import observer.ViewObserver
import app.resources.ResourceProvider
import app.mvp.view.BaseView
import java.lang.ref.WeakReference
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

abstract class BasePresenter2<T : BaseView?>(
    private val appContainer: AuthenticatedUseCase?,
    private val resManager : ResourceProvider
) : BasePresenter<T> {

    private var viewRef2 : WeakReference<T>? = null
    val disposables = CompositeDisposable()

    final override fun onShowProgress() {
        dispatchState()
        appContainer?.also { useCase ->
            useCase.authRepository.getSessionStore().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager,getView()) {
                    override fun onComplete() {
                        setState(ViewState.DIALOG)
                        DistanceFormatter.reset()
                        getView()?.onShowProgress()
                    }

                    // An error also clears the DIALOG state first, undoing what dispatchState set
                    // above, and then the shared 401, network or message routing runs.
                    override fun showError(error: String, ex: Throwable) {
                        setState(ViewState.DIALOG)
                        super.showError(error,ex)
                    }
                })
        }
    }

    final override fun attachView(t: T) {
        viewRef2 = WeakReference(t)
    }

    override fun detachView() {
        viewRef2 = null
    }

    fun getView() : T? = viewRef2?.get()

    /**
     * The same view for the presenters that read it as a property; its JVM getter is renamed so
     * it does not clash with getView().
     */
    val view: T?
        @JvmName("currentView") get() = viewRef2?.get()
    override fun onPickFromGallery() {
        // clear disposes the held subscriptions but, unlike dispose, leaves the container usable
        // for new ones.
        if(!disposables.isDisposed) disposables.clear()
    }

    fun dispatchState(state: ViewState? = ViewState.DIALOG) {
        when (state) {
            ViewState.DIALOG -> getView()?.showText(null)
            ViewState.PANEL -> getView()?.showToast(null)
            ViewState.SWIPE_REFRESH -> getView()?.hideEmpty()
            ViewState.FOOTER -> getView()?.showEmpty()
            else -> {
                /* no op */
            }
        }
    }
    /**
     * Undoes dispatchState state by state; a null state falls to else and is treated like DIALOG,
     * whereas dispatchState ignores null.
     */
    fun setState(state: ViewState? = ViewState.DIALOG) {
        when (state) {
            ViewState.DIALOG -> getView()?.onFinish()
            ViewState.PANEL -> getView()?.hideDialog()
            ViewState.SWIPE_REFRESH -> getView()?.dismiss()
            ViewState.FOOTER -> getView()?.showRetry()
            else -> {
                getView()?.onFinish()
            }

        }
    }

    companion object {
        /** Hides the presenter's loading dialog (setState with its default state, DIALOG). */
        @JvmStatic
        fun hideDialog(presenter: BasePresenter2<*>) = presenter.setState()
    }
}
