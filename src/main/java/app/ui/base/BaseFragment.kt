/*
 * Base for screens hosted as fragments: it inflates the layout a subclass names, takes a
 * ParentListener from the attaching context and the application's fragment component on attach,
 * and clears both on detach. Message, confirm, popup, progress, keyboard and navigation requests
 * are forwarded to that listener, so they do nothing while the fragment is detached or the host
 * does not implement the interface. A few calls act on the fragment's own view instead, toggling a
 * progress overlay or a swipe-refresh indicator found by fixed ids.
 */
package app.ui.base

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.FragmentComponent
import app.dialogs.BaseDialogFragment
import feedback.FeedbackResponse
import app.feedback.evaluate.EvaluateEventFragment
import app.mvp.view.BaseView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.pnikosis.materialishprogress.ProgressWheel
import logging.Logger
import popup.PopupInfo

/**
 * Base fragment class with {@link FragmentComponent} defined
 */
abstract class BaseFragment : Fragment(), BaseView, BaseDialogFragment.DialogCallback, EvaluateEventFragment.FeedbackListener {

	/**
	 * Implemented by the host; onAttach takes it from the attaching context, so a host without it
	 * leaves listener null and every forwarded call is dropped.
	 */
	interface ParentListener {

		//Request to hide and show busy
		fun setBusy(busy:Boolean)
		fun setLocked(locked: Boolean)
		fun onShowProgress()
		fun onHideProgress()
		//GUI confirm
		fun showConfirm(
				message:CharSequence,
				confirmText:String? = null,
				onConfirm: Runnable?=null,
				cancelText:String? = null,
				onCancel:Runnable?=null
		)
		//GUI message popup without confirm
		fun showMessage(message:CharSequence)
		//GUI text input
		fun showText(label:String?)
		//GUI popup
		fun onNotice(notice: PopupInfo)
		//GUI keyboard
		fun onHideKeyboard()
		fun showSuccess(message: CharSequence)
		fun showError(message: CharSequence)
		fun showInfo(message: CharSequence)
		// Fragment navigation
		fun onFinish()
		fun onNavigateBack()
		/**
		 * tabNumber and queueFragmentsCount are null when only the root flag matters; the defaults
		 * come from BaseView, which the same activities implement.
		 */
		fun onTabChanged(isRootFragment:Boolean, tabNumber:Int?, queueFragmentsCount:Int?)
	}

	/**
	 * Set in onAttach and cleared in onDetach; it is null outside that window, which the safe
	 * calls below rely on.
	 */
	var listener: ParentListener? = null
	/**
	 * Taken from the application on attach; null when the application is not FQApplication, and
	 * again after detach.
	 */
	var component: FragmentComponent? = null

	@LayoutRes
	abstract fun getLayoutId(): Int

	/**
	 * Looks a view up in this fragment's layout; fragments that cache their views override it and
	 * empty the cache in clearViewCache, which runs when the view is destroyed.
	 */
	open fun findCachedView(resId: Int): View? = view?.findViewById(resId)

	/** [findCachedView] under the name the activities also give it. */
	fun findCachedViewById(id: Int): View? = findCachedView(id)

	open fun clearViewCache() {}

	/**
	 * Shows the progress overlay inside this fragment's view and resets the wheel before spinning
	 * it, so each show starts over; nothing happens before the view exists or if the layout lacks
	 * these ids.
	 */
	override fun showToast(message:String?) {
		view?.findViewById<View>(R.id.containerProgressBar)?.visibility = View.VISIBLE
        view?.findViewById<ProgressWheel>(R.id.progressBar)?.resetCount()
        view?.findViewById<ProgressWheel>(R.id.progressBar)?.spin()
    }

    /**
     * Counterpart of showToast: hides the same progress container.
     */
    final override fun hideDialog() {
        view?.findViewById<View>(R.id.containerProgressBar)?.visibility = View.GONE
    }

    /**
     * This and the following message methods only forward to the host, so they do nothing while
     * listener is null.
     */
    final override fun showMessage(message:CharSequence) {
        listener?.showMessage(message)
    }

    final override fun showSuccess(message: CharSequence) {
        listener?.showSuccess(message)
    }

    final override fun showError(message: CharSequence) {
        listener?.showError(message)
    }

    /**
     * Unlike its neighbours this one is open, so a subclass may show info itself.
     */
    override fun showInfo(message: CharSequence) {
        listener?.showInfo(message)
    }

    open fun onPreLoad() {
    }

    /**
     * showRetry and hideEmpty may be overridden, while showEmpty is final and stays a no-op.
     */
    override  fun showRetry() {
    }

    final override  fun showEmpty() {
    }

    override fun hideEmpty() {
    }

    /**
     * Only ends the swipe-refresh indicator, if the layout has one; the progress overlay is left
     * as it is.
     */
    final override fun dismiss() {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
    }

    override fun onNavigateBack() {
        listener?.onNavigateBack()
    }

	/**
	 * Both casts use as?, so a host that is not a ParentListener, or an application that is not
	 * FQApplication, leaves the field null instead of throwing.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener = context as? ParentListener
		component = ((context as? Activity)?.application as? FQApplication)?.fragmentComponent
	}

	/**
	 * Final, so subclasses cannot replace it; the log tag is the concrete subclass's simple name.
	 */
	final override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Logger.forTag(javaClass.simpleName).info("onCreate")
	}

	/**
	 * attachToRoot is false because the fragment manager adds the returned view to the container
	 * itself; subclasses only choose the layout through getLayoutId.
	 */
	final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(getLayoutId(), container, false)
	}

	override fun onDestroy() {
		Logger.forTag(javaClass.simpleName).info("onDestroy")
		super.onDestroy()
	}

	/**
	 * Runs after super, so cached views are dropped once the view hierarchy is torn down.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		clearViewCache()
	}

	/**
	 * Cleared before super.onDetach so that no later call reaches the old host or its component.
	 */
	override fun onDetach() {
		listener = null
		component = null
		super.onDetach()
	}

	final override fun onTabChanged(isRootFragment:Boolean, tabNumber:Int?, queueFragmentsCount:Int?) {
		listener?.onTabChanged(isRootFragment, tabNumber, queueFragmentsCount)
	}

	open fun onImageLoaded(bitmap: Bitmap?, imgPath: ByteArray?) {}

	/**
	 * Final no-op, so subclasses cannot react to feedback responses through this callback.
	 */
	final override fun onFeedbackResponse(feedback: FeedbackResponse) {}

	final override fun onNotice(notice: PopupInfo) {
		listener?.onNotice(notice)
	}
	final override fun onHideKeyboard() {
		listener?.onHideKeyboard()
	}
	final override fun showConfirm(message:CharSequence, confirmText:String?, onConfirm:Runnable?, cancelText:String?, onCancel:Runnable?) {
		listener?.showConfirm(message, confirmText, onConfirm, cancelText, onCancel)
	}
	final override fun showText(label:String?) {
		listener?.showText(label)
	}
	final override fun onFeedbackSubmitted(feedback:FeedbackResponse) {}
	final override fun onShowProgress() {
		listener?.onShowProgress()
	}
	final override fun onHideProgress() {
		listener?.onHideProgress()
	}
	final override fun onFinish() {
		listener?.onFinish()
	}
	companion object {

		internal val defaultValue = 0

	}
}
