package app.base

import app.booking.AuthenticatedUseCase
import app.ui.dialog.ViewState
import format.DistanceFormatter
import observer.ViewObserver
import app.resources.ResourceProvider
import app.mvp.view.BaseView
import java.lang.ref.WeakReference

/**
 * Keeps the view only through a weak reference, so every view call goes through getView() and is
 * silently skipped once the view has been collected.
 */
abstract class BasePresenter2<T : BaseView>(
    private val appContainer: AuthenticatedUseCase?,
    private val resManager : ResourceProvider
) : BasePresenter<T> {

    private var viewRef2 : WeakReference<T>? = null
    private val disposables = dl.a_2()

    /**
     * Final so subclasses cannot skip the refresh. With a null appContainer only the DIALOG state
     * is dispatched and nothing is subscribed.
     */
    final override fun onShowProgress() {
        dispatchState()
        appContainer?.also { useCase ->
            jl.f_2(useCase.authRepository.refresh().e(sl.a_2.d), cl.a_2.a())
                .b(object : ViewObserver(resManager,getView()) {
                    override fun c() {
                        // Success and failure both end in the DIALOG state, so the screen leaves
                        // the dispatched state either way.
                        setState(ViewState.DIALOG)
                        DistanceFormatter.reset()
                        getView()?.onShowProgress()
                    }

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

    fun getView() : T? = viewRef2?.get()
    override fun onPickFromGallery() {
        if(!disposables.d) disposables.d()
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
     * Unlike dispatchState, a null state is not ignored here; it falls through to onFinish.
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
}
