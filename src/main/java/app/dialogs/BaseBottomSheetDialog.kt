/*
 * An abstract base for bottom sheets that wires them into the app and relays view calls to the
 * host. onAttach takes the listener from the host context and the fragment component from the
 * application, and reads the login preferences from that component. onCreate then needs those
 * preferences to pick the theme, so attaching must succeed first. onCreateView inflates the
 * subclass's layoutResId with the keyboard set to pan. Most BaseView calls go to the listener and
 * the rest to the listener as a BaseView, while progress is shown or hidden through views looked
 * up by id in the sheet's layout.
 */
package app.dialogs

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.FragmentComponent
import app.mvp.view.BaseView
import popup.PopupInfo
import app.prefs.LoginPrefs
import app.ui.commitSafely
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pnikosis.materialishprogress.ProgressWheel
import logging.Logger
import javax.inject.Inject

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment(), BaseView {
    // Keeps the sheet's peek height in line with the root view's measured height
    val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Does nothing until rootView is set; BottomSheetBehavior.from throws if the parent
        // carries no bottom-sheet behavior.
        rootView?.let { root ->
            (root.parent as? View)?.let { parent ->
                BottomSheetBehavior.from(parent).peekHeight = root.height
            }
        }
    }
    /**
     * Set in onAttach and cleared in onDetach; null if the host is not an activity of
     * FQApplication.
     */
    var appComponent: FragmentComponent? = null
    val component: FragmentComponent? get() = appComponent

    open fun onCreateTheme() {

    }

    open fun onSetupViews() {

    }

    /**
     * Looks a view up in the dialog's layout; subclasses keep their own cache and clear it in
     * clearViews.
     */
    open fun findView(id: Int): View? = view?.findViewById(id)

    /** The view with [id] in the dialog's layout, typed as the caller expects. */
    fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    open fun clearViews() {
    }

    /**
     * Inflated by onCreateView; every subclass must supply it.
     */
    @LayoutRes abstract fun layoutResId(): Int
    /**
     * Assigned only when appComponent is found; otherwise reading it in onCreate throws.
     */
    @Inject lateinit var userSharedPrefs: LoginPrefs
    /**
     * Whoever adds globalLayoutListener to rootView's tree should set this, so that onDestroy
     * removes the listener once and resets the flag.
     */
    var layoutListenerAttached = false

    private var listener: BottomSheetListener? = null
    /**
     * Null until setBottomSheetMode is called.
     */
    var cachedFlag: Boolean? = null
    var rootView: ViewGroup? = null

    interface BottomSheetListener {

        fun showMessage(message: CharSequence)

        fun showText(message: String?)

        fun onShowProgress()

        fun onHideProgress()

        fun showInfo(message: CharSequence)

        fun onTabChanged(isChecked: Boolean, tabId: Int?, position: Int?)

        fun onFinish()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that implements BottomSheetListener receives the relayed calls.
        @Suppress("IMPLICIT_CAST_TO_ANY")
        listener = if (context is BottomSheetListener) context else null

        appComponent = ((context as? Activity)?.application as? FQApplication)?.fragmentComponent

        appComponent?.apply {
            userSharedPrefs = component.userPrefsProvider.get()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A "king" user gets the untitled king theme; any other value gets the normal one.
        if (userSharedPrefs.getLoggedInUserSex() == "king") {
            setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.BottomSheetDialogThemeKing
            )
        } else {
            setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.BottomSheetDialogTheme
            )
        }
        Logger.debug("onCreate")
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Panning keeps the focused field visible by shifting the window instead of resizing it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // With a non-null container, this inflate attaches the layout and returns the container
        // itself.
        return inflater.inflate(layoutResId(), container)
    }

    override fun onDestroy() {
        Logger.debug("onDestroy")
        val layout = rootView
        // The flag limits removal to once per attachment.
        if (layoutListenerAttached) {
            layout?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
            layoutListenerAttached = false
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Dropped so that relayed calls after detach go nowhere.
        listener = null
        appComponent = null
        super.onDetach()
    }

    final override fun showMessage(message: CharSequence) {
        listener?.showMessage(message)
    }

    final override fun showText(text: String?) {
        listener?.showText(text)
    }

    /**
     * Container id 0 adds the sheet without placing it in any view; an IllegalStateException from
     * committing is logged, not thrown.
     */
    final override fun show(fragmentManager: FragmentManager, tag: String?)  {
        try {
            fragmentManager.beginTransaction().apply {
                add(0, this@BaseBottomSheetDialog, tag)
            }.commitSafely()
        } catch (ex: IllegalStateException) {
            Logger.error(ex)
        }
    }

    /** The name the screens call [show] by. */
    fun showSheet(fragmentManager: FragmentManager, tag: String?) = show(fragmentManager, tag)

    final override fun showEmpty() {
    }

    final override fun hideEmpty() {
    }

    final override fun showRetry() {
    }

    /**
     * The message is not used: this reveals the progress container, resets the wheel and starts it
     * spinning, and hideDialog hides it again.
     */
    final override fun showToast(message: String?) {
        val parent = view?.findViewById<View>(R.id.containerProgressBar)
        parent?.visibility = View.VISIBLE
        val progress = view?.findViewById<ProgressWheel>(R.id.progressBar)
        progress?.resetCount()
        val progress2 = view?.findViewById<ProgressWheel>(R.id.progressBar)
        progress2?.spin()
    }

    final fun stopRefreshing()  {
        // Does nothing if the layout has no swipeRefreshLayout.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    final override fun hideDialog() {
        val parent = view?.findViewById<View>(R.id.containerProgressBar)
        parent?.visibility = View.GONE
    }

    final override fun onShowProgress() {
        listener?.onShowProgress()
    }

    final override fun onHideProgress() {
        listener?.onHideProgress()
    }

    final override fun showInfo(message: CharSequence) {
        listener?.showInfo(message)
    }

    final override fun onTabChanged(isSelected: Boolean, tabId: Int?, position: Int?) {
        listener?.onTabChanged(isSelected, tabId, position)
    }

    final override fun onFinish() {
        listener?.onFinish()
    }

    /**
     * What the listener interface lacks goes to the host screen itself, which owns the keyboard,
     * popups and messages.
     */
    override fun showSuccess(message: CharSequence) {
        (listener as? BaseView)?.showSuccess(message)
    }

    /**
     * Each of these does nothing unless the listener also implements BaseView.
     */
    override fun showError(message: CharSequence) {
        (listener as? BaseView)?.showError(message)
    }

    override fun onNavigateBack() {
        (listener as? BaseView)?.onNavigateBack()
    }

    override fun onHideKeyboard() {
        (listener as? BaseView)?.onHideKeyboard()
    }

    override fun onNotice(popupInfo: PopupInfo) {
        (listener as? BaseView)?.onNotice(popupInfo)
    }

    /** Whether the sheet opens fully expanded instead of at its peek height. */
    var opensExpanded = false

    /**
     * Read only in onStart, so it takes effect only when set before the sheet starts.
     */
    fun setFullScreen(fullScreen: Boolean) {
        opensExpanded = fullScreen
    }

    override fun onStart() {
        super.onStart()
        // Otherwise the sheet opens at its peek height.
        if (opensExpanded) {
            (dialog as? com.google.android.material.bottomsheet.BottomSheetDialog)?.behavior?.state =
                BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /** Marks the sheet as opened in bottom-sheet mode (kept in cachedFlag). */
    fun setBottomSheetMode(value: Boolean) {
        cachedFlag = value
    }
}
