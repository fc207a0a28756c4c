package app.base

import app.booking.AuthenticatedUseCase
import dialog.PanelType
import format.DistanceFormatter
import observer.ViewObserver
import app.resources.ResourceProvider
import app.mvp.view.BaseView
import java.lang.ref.WeakReference
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the view only through a weak reference, so every view call goes through getView() and is
 * silently skipped once the view has been collected.
 */
abstract class BasePresenter2<T : BaseView>(
    private val appContainer: AuthenticatedUseCase?,
    private val resManager : ResourceProvider
) : BasePresenter<T> {

    private var viewRef2 : WeakReference<T>? = null
    private val disposables = CompositeDisposable()

    /**
     * Final so subclasses cannot skip the refresh. With a null appContainer only the DIALOG state
     * is dispatched and nothing is subscribed.
     */
    final override fun onShowProgress() {
        dispatchState()
        appContainer?.also { useCase ->
            useCase.authRepository.refresh().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewObserver(resManager,getView()) {
                    override fun onComplete() {
                        // Success and failure both end in the DIALOG state, so the screen leaves
                        // the dispatched state either way.
                        setState(PanelType.DIALOG)
                        DistanceFormatter.reset()
                        getView()?.onShowProgress()
                    }

                    override fun showError(error: String, ex: Throwable) {
                        setState(PanelType.DIALOG)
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
        if(!disposables.isDisposed) disposables.dispose()
    }

    fun dispatchState(state: PanelType? = PanelType.DIALOG) {
        when (state) {
            PanelType.DIALOG -> getView()?.showText(null)
            PanelType.TOAST -> getView()?.showToast(null)
            PanelType.SHEET -> getView()?.hideEmpty()
            PanelType.EMPTY -> getView()?.showEmpty()
            else -> {
                /* no op */
            }
        }
    }
    /**
     * Unlike dispatchState, a null state is not ignored here; it falls through to onFinish.
     */
    fun setState(state: PanelType? = PanelType.DIALOG) {
        when (state) {
            PanelType.DIALOG -> getView()?.onFinish()
            PanelType.TOAST -> getView()?.hideDialog()
            PanelType.SHEET -> getView()?.dismiss()
            PanelType.EMPTY -> getView()?.showRetry()
            else -> {
                getView()?.onFinish()
            }

        }
    }
}
