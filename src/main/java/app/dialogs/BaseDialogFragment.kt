/*
 * Base for the app's centered dialogs: it inflates the subclass layout, picks a theme from the
 * logged-in user's stored sex, sizes the window in onResume and tints the status bar once the view
 * exists. The order of lifecycle calls matters. onAttach takes the host activity as DialogCallback
 * and runs injection, onCreate then reads the injected prefs to choose a style, and onDetach drops
 * both references. Most BaseView calls are passed on to that callback and do nothing when the host
 * does not implement it. Views are looked up through a per-view cache that onDestroyView empties.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.FragmentComponent
import logging.Logger
import app.mvp.view.BaseView
import popup.PopupInfo
import app.prefs.LoginPrefs
import app.ui.commitSafely
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.pnikosis.materialishprogress.ProgressWheel
import javax.inject.Inject

abstract class BaseDialogFragment : AppCompatDialogFragment(), BaseView, BaseBottomSheetDialog.BottomSheetListener {
    companion object {
        // Tints the status bar behind the dialog window.
        @JvmStatic
        fun showDialog(fragment: BaseDialogFragment) {
            // Does nothing while the dialog or its window is still null.
            val dialog = fragment.dialog ?: return
            val window = dialog.window ?: return

            // Without this flag the window ignores statusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val context: Context? = window.context
            // With no window context the color falls back to 0, which is fully transparent.
            window.statusBarColor = if (context != null) ContextCompat.getColor(context, R.color.gray_c2c2c2) else 0
        }

        const val DEFAULT_DIALOG_STYLE: Int = 0
    }

    @Inject
    lateinit var userSharedPrefs: LoginPrefs

    /**
     * Host activity cast in onAttach; it is null when the activity is not a DialogCallback.
     * onDetach clears it so the fragment keeps no reference to a detached activity.
     */
    private var callback: DialogCallback? = null

    var fragmentComponent: FragmentComponent? = null

    /**
     * Share of screen width used for wrap-content dialogs; subclasses change it through
     * getWidthRatio.
     */
    private val widthRatio: Double = 0.92

    /**
     * Pixel width passed to setLayout in onResume; 0 means it has not been computed yet.
     */
    var dialogWidth: Int = 0

    /**
     * 0 means unset; the first onResume of a wrap-content dialog turns it into WRAP_CONTENT.
     */
    var dialogHeight: Int = 0

    /** [dialogHeight] under the name the transaction dialog sets it by. */
    var height: Int
        get() = dialogHeight
        set(value) { dialogHeight = value }

    override fun showMessage(message: CharSequence) {
        callback?.showMessage(message)
    }

    override fun showText(message: String?) {
        callback?.showText(message)
    }

    protected open fun applyTheme() {
        // Only the stored value "king" selects the king theme; any other result gets the default
        // one. setStyle has to run before the dialog is built, which is why onCreate calls this.
        if (userSharedPrefs.getLoggedInUserSex() == "king") {
            setStyle(STYLE_NO_TITLE, R.style.CustomDialogKingTheme)
        } else {
            setStyle(STYLE_NO_TITLE, R.style.CustomDialogTheme)
        }
    }

    protected open fun isWrapContentHeight(): Boolean {
        return false
    }

    protected open fun getWidthRatio(): Double {
        return widthRatio
    }

    protected open fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view first; otherwise it searches the current view and caches the result
     * only when found. A missing id is searched again on every call, and the method returns null
     * when there is no view.
     */
    open fun getCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /** Shows this dialog in manager under tag, as show does (the name the screens call). */
    fun showDialog(manager: FragmentManager, tag: String?) = show(manager, tag)

    /**
     * Adds the fragment with container id 0, so the layout goes into the dialog window rather than
     * a parent view. An IllegalStateException from the transaction is logged instead of reaching
     * the caller.
     */
    final override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(0, this, tag)
            ft.commitSafely()
        } catch (e: IllegalStateException) {
            Logger.error(e)
        }
    }

    final override fun onShowProgress() {
        callback?.onShowProgress()
    }

    final override fun onHideProgress() {
        callback?.onHideProgress()
    }

    /**
     * Shows the layout's containerProgressBar overlay and restarts the wheel from zero; hideDialog
     * hides the same overlay. Both do nothing if the layout lacks those ids.
     */
    final override fun showToast(message: String?) {
        (getCachedView(R.id.containerProgressBar))?.visibility = View.VISIBLE
        (getCachedView(R.id.progressBar) as ProgressWheel?)?.resetCount()
        (getCachedView(R.id.progressBar) as ProgressWheel?)?.spin()
    }

    final override fun hideDialog() {
        (getCachedView(R.id.containerProgressBar))?.visibility = View.GONE
    }

    final override fun showEmpty() {

    }

    final override fun hideEmpty() {

    }

    final override fun showRetry() {

    }

    final override fun showSuccess(message: CharSequence) {
        callback?.showSuccess(message)
    }

    final override fun onTabChanged(isReScroll: Boolean, oldTab: Int?, newTab: Int?) {
        callback?.onTabChanged(isReScroll, oldTab, newTab)
    }

    override fun onFinish() {
        callback?.onFinish()
    }

    /**
     * Keyboard, popup and notice requests go to the host screen, which owns them.
     */
    override fun onNavigateBack() {
        (callback as? BaseView)?.onNavigateBack()
    }

    override fun onHideKeyboard() {
        (callback as? BaseView)?.onHideKeyboard()
    }

    override fun onNotice(popupInfo: PopupInfo) {
        (callback as? BaseView)?.onNotice(popupInfo)
    }

    /**
     * Ends the pull-to-refresh animation when the layout has a swipeRefreshLayout.
     */
    final fun stopRefreshing() {
        (getCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
    }

    override fun showError(message: CharSequence) {
        callback?.showError(message)
    }

    override fun showInfo(message: CharSequence) {
        callback?.showInfo(message)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? DialogCallback
        // Injection runs only when the activity's application is FQApplication. Otherwise
        // userSharedPrefs stays uninitialized, and reading it in applyTheme during onCreate
        // throws.
        fragmentComponent = ((context as? Activity)?.application as? FQApplication)?.fragmentComponent
        fragmentComponent?.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        Logger.debug("onCreate")
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the mode on the activity window, not the dialog window, so the activity pans when
        // the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return inflater.inflate(getLayoutResId(), container)
    }

    abstract fun getLayoutResId(): Int

    /** A view of the dialog's layout by id, typed by the caller. */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    final override fun onDestroy() {
        Logger.debug("onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so a later view hierarchy never gets views of the destroyed one.
        clearViewCache()
    }

    override fun onDetach() {
        callback = null
        fragmentComponent = null
        super.onDetach()
    }

    /**
     * Example with the 0.92 ratio on a 1080 px wide screen: the first resume sets dialogWidth to
     * 993 and dialogHeight to WRAP_CONTENT, then calls setLayout. Later resumes find both values
     * set, skip setLayout and return early. A height set before the first resume is kept and used
     * with the computed width.
     */
    override fun onResume() {
        if (isAdded) {
            var shouldUpdate = false
            if (isWrapContentHeight()) {
                if (dialogWidth == 0) {
                    val ratio = getWidthRatio()
                    val resources: Resources? = context?.resources ?: FQApplication.context.resources
                    val displayMetrics: DisplayMetrics? = resources?.displayMetrics
                    // 1080 px is used only when no display metrics are available.
                    dialogWidth = (ratio * (displayMetrics?.widthPixels ?: 1080)).toInt()
                    shouldUpdate = true
                }
                if (dialogHeight == 0) {
                    dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                } else if (!shouldUpdate) {
                    super.onResume()
                    return
                }
                dialog?.window?.setLayout(dialogWidth, dialogHeight)
            }
        }
        super.onResume()
    }

    /** How far the screen behind the dialog is dimmed, 0 to 1: the platform's usual 0.6 unless a dialog sets its own. */
    protected open val dimAmount: Double = 0.6

    override fun onStart() {
        super.onStart()
        // Applied on every start, so a subclass's dimAmount holds each time the dialog is shown.
        dialog?.window?.setDimAmount(dimAmount.toFloat())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showDialog(this)
    }

    /**
     * Contract the host activity implements to receive this dialog's messages, progress changes,
     * tab changes and finish requests.
     */
    interface DialogCallback {
        fun showMessage(message: CharSequence)
        fun showText(message: String?)
        fun showSuccess(message: CharSequence)
        fun showError(message: CharSequence)
        fun showInfo(message: CharSequence)
        fun onTabChanged(isReScroll: Boolean, oldTab: Int?, newTab: Int?)
        fun onShowProgress()
        fun onHideProgress()
        fun onFinish()
        fun showConfirm(
            message: CharSequence,
            positiveButtonTitle: String?,
            positiveButtonAction: Runnable?,
            negativeButtonTitle: String?,
            negativeButtonAction: Runnable?
        )
    }

    /**
     * Keyed by view id; it holds only views that were found in the current view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /** Shows this dialog, under the name the screens use for their sheets (as BaseBottomSheetDialog has it). */
    fun showSheet(fragmentManager: FragmentManager, tag: String?) = show(fragmentManager, tag)
}
