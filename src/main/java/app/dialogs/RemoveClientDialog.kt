/*
 * Asks the user to confirm removing a client whose full name comes from the arguments, and calls
 * onRemoveConfirmed on the host activity when they confirm. onViewCreated builds the title with
 * the name in bold. It also wires Cancel, which only dismisses, and OK, which notifies and then
 * dismisses. Views are cached per id until onDestroyView clears them.
 */
package app.dialogs

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton

class RemoveClientDialog: BaseBottomSheetDialog() {
    companion object {
        private const val ZERO_VALUE = 0
    }

    interface RemoveClientListener {
        fun onRemoveConfirmed()
    }

    private var listener: RemoveClientListener? = null
    private var userFullName: String? = null

    private val viewCache = mutableMapOf<Int, View>()

    override fun layoutResId(): Int = R.layout.fragment_remove_client

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the host activity is checked here, not a target fragment.
        listener = context as? RemoveClientListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userFullName = it.getString("user_full_name")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(R.id.tvTitle) as TextView?)?.let { target ->
            val context = context
            // Without a context, both parts fall back to empty text.
            val part1 = context?.getString(R.string.dialog_title_remove_client_1) ?: ""
            val part2 = context?.getString(R.string.dialog_remove_from_favourites_2) ?: ""
            val text = SpannableStringBuilder("$part1 $userFullName $part2")
            // the client's name is shown in bold
            val boldStart = part1.length
            val boldEnd = boldStart + (userFullName?.length ?: ZERO_VALUE) + 1
            text.setSpan(StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            target.text = text
        }
        (findView(R.id.btnCancel) as MaterialButton?)?.setOnClickListener { this@RemoveClientDialog.dismissSafely() }
        setOnClickListeners(confirmAction, findView(R.id.btnOk) as MaterialButton)
    }

    /**
     * Declared after onViewCreated but initialized with the instance, so it exists before any
     * lifecycle call uses it.
     */
    private val confirmAction: () -> Unit = ConfirmRemoveAction()

    private inner class ConfirmRemoveAction : Function0<Unit> {
        override fun invoke() {
            this@RemoveClientDialog.listener?.onRemoveConfirmed()
            this@RemoveClientDialog.dismissSafely()
        }

    }


    /**
     * Returns the cached view, or finds and caches it. Null results are not cached.
     */
    override fun findView(id: Int): View? {
        return viewCache[id]
            ?: view?.findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    override fun clearViews() {
        viewCache.clear()
    }

}
