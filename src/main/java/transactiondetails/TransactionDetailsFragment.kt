/*
 * Shows a single transaction in a dialog where the user can view, add or remove it, acting as the
 * passive view for TransactionDetailsPresenter. The presenter is injected and attached in
 * onAttach, seeded from the fragment arguments in onCreate, and asked to load in onViewCreated;
 * after that it drives the screen through the TransactionView setters. Input flows back the other
 * way: the add and remove buttons, the amount watcher and the type spinner's listener each call
 * into the presenter. Results reach the host through TransactionDetailsListener, taken from the
 * activity or, when it implements it, the target fragment.
 */
package transactiondetails

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.click.ActionClickRouter
import app.dialogs.BaseDialogFragment
import app.payment.ExpenseCategory
import app.payment.Transaction
import app.tasks.StringUtils
import app.text.FormattingTextWatcher
import app.util.ArgChecker
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class TransactionDetailsFragment : BaseDialogFragment(), TransactionView {

    /**
     * Filled by fragmentComponent in onAttach; because it is lateinit, any access before that
     * injection runs throws, including when fragmentComponent is null.
     */
    @Inject
    lateinit var presenter: TransactionDetailsPresenter<TransactionView>

    /**
     * Receives the dialog's outcome; it stays null when neither the host nor the target fragment
     * implements the interface, and it is cleared in onDetach.
     */
    private var listener: TransactionDetailsListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_transaction_details
    }

    override fun getWidthRatio(): Double = 0.92

    override fun isWrapContentHeight() = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before attachView, and both have to finish before onCreate, which
        // already calls initTransaction.
        fragmentComponent?.inject(this)

        presenter.attachView(this)
        listener = context as? TransactionDetailsListener

        // A target fragment that implements the listener overrides the host activity picked just
        // above.
        if (targetFragment is TransactionDetailsListener) {
            listener = targetFragment as? TransactionDetailsListener
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Without arguments, initTransaction is skipped entirely. A missing transaction parcel
        // arrives as null, which the presenter's signature accepts.
        val args = arguments
        if (args != null) {
            val transaction = args.getParcelable<Transaction>("transaction")
            // The add-new flag is passed as the presenter's isEditable parameter.
            presenter.initTransaction(
                transaction,
                args.getBoolean("is_add_new_transaction")
            )
        }
    }

    override fun onResume() {
        // Computed only while height is still 0, and before super.onResume runs. For example, a
        // 2400-pixel-tall screen gives 2016, and with no display metrics the 1920 fallback gives
        // 1612.
        if (height == 0) {
            val appContext = context?.resources ?: FQApplication.Locator.getApplication()
                .resources
            val displayMetrics = appContext?.displayMetrics
            height = ((displayMetrics?.heightPixels ?: 1920) * 0.84).toInt()
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        view.findViewById<AppCompatImageView>(R.id.imageClose)
            ?.setOnClickListener(
                ActionClickRouter(
                    22,
                    this
                )
            )

        setOnClickListeners(addClickHandler, view.findViewById<MaterialButton>(R.id.btnAdd))
        setOnClickListeners(removeClickHandler, view.findViewById<MaterialButton>(R.id.btnRemove))

        // The watcher is attached before loadTransaction, so amount text set by the presenter
        // during loading also reaches it.
        val editAmount = view.findViewById<AppCompatEditText>(R.id.editAmount)
        editAmount?.addTextChangedListener(amountWatcher)
        // Called last, once every view exists, because the presenter's callbacks look up views
        // through view and do nothing while it is null.
        presenter.loadTransaction()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Dropping the listener stops later presenter callbacks from reaching a detached host.
        listener = null
        super.onDetach()
    }

    override fun setRecurringVisible(visible: Boolean) {
        view?.findViewById<MaterialButton>(R.id.btnRemove)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Refills, in place, the adapter that setCategories installed; if setCategories has not run,
     * the cast yields null and nothing changes. A null labelRes becomes an empty string so that
     * list positions stay aligned with array indices.
     */
    override fun showCategories(paymentPurposeArray: Array<ExpenseCategory>) {
        val spinner = view?.findViewById<Spinner>(R.id.spinnerPaymentPurpose)
        val adapter = spinner?.adapter as? ArrayAdapter<String>
        adapter?.clear()
        val items = paymentPurposeArray.map { category ->
            category.labelRes?.let { context?.getString(it) } ?: ""
        }
        adapter?.addAll(items)
    }

    override fun setTypeTab(index: Int) {
        view?.findViewById<Spinner>(R.id.spinnerTransactionType)?.setSelection(index)
    }

    /**
     * Nothing is built without a context. Labels keep the order of transactionTypesArray, so the
     * position later reported to the presenter is an index into that array, not the type value
     * itself; types without a label show as empty strings.
     */
    override fun setTypes(transactionTypesArray: IntArray) {
        val ctx = context ?: return
        val labels = transactionTypesArray.map { type ->
            ArgChecker.transactionTypeLabelRes(type)?.let { ctx.getString(it.toInt()) } ?: ""
        }
        val adapter = ArrayAdapter(ctx, R.layout.item_spinner, labels)
        adapter.setDropDownViewResource(R.layout.item_dropdown_spinner)
        view?.findViewById<Spinner>(R.id.spinnerTransactionType)?.adapter = adapter
        // A new selection listener is installed every time the types are replaced.
        view?.findViewById<Spinner>(R.id.spinnerTransactionType)?.onItemSelectedListener =
            TransactionTypeSelectListener(this)
    }

    /**
     * Unlike showCategories, this replaces the adapter outright. The position that addClickHandler
     * later reads is an index into paymentPurposeArray.
     */
    override fun setCategories(paymentPurposeArray: Array<ExpenseCategory>) {
        val ctx = context ?: return
        val labels = paymentPurposeArray.map { category ->
            category.labelRes?.let { ctx.getString(it) } ?: ""
        }
        val adapter = ArrayAdapter(ctx, R.layout.item_spinner, labels)
        adapter.setDropDownViewResource(R.layout.item_dropdown_spinner)
        view?.findViewById<Spinner>(R.id.spinnerPaymentPurpose)?.adapter = adapter
    }

    override fun setTypeLabel(label: String) {
        view?.findViewById<AppCompatTextView>(R.id.tvPaymentPurposeLabel)?.text =
            label
    }

    override fun selectCategory(categoryIndex: Int) {
        view?.findViewById<Spinner>(R.id.spinnerPaymentPurpose)
            ?.setSelection(categoryIndex)
    }

    /**
     * The given text becomes the amount field's hint, not the text of a title view.
     */
    override fun setTitle(titleRes: String?) {
        view?.findViewById<AppCompatEditText>(R.id.editAmount)?.hint = titleRes
    }

    override fun setAmount(amount: String?) {
        // Moves the cursor to the end of the new text; a null amount gives length 0.
        view?.findViewById<AppCompatEditText>(R.id.editAmount)?.let {
            it.setText(amount)
            it.setSelection(it.text?.length ?: 0)
        }
    }

    override fun setDescription(description: String?, hint: String) {
        val editText = view?.findViewById<AppCompatEditText>(R.id.editDescription)
        editText?.hint = hint
        editText?.setText(description)
    }

    /**
     * Forwards each formatted amount edit, both raw and formatted values, to the presenter.
     */
    private val amountWatcher = object : FormattingTextWatcher() {
        override fun onFieldsChanged(
            beforeValue: String,
            afterValue: String,
            beforeFormatedText: String, afterFormatedText: String
        ) {
            // The flag is raised only for the duration of the presenter call, so any amount the
            // presenter writes back through setAmount within that call happens while it is set.
            ignoreFieldChanges = true
            presenter.onFieldsChanged(
                beforeValue,
                afterValue,
                beforeFormatedText,
                afterFormatedText
            )
            ignoreFieldChanges = false
        }
    }

    override fun setScreenTitle(title: String) {
        view?.findViewById<AppCompatTextView>(R.id.tvTitle)?.text =
            title
    }

    /**
     * The listener may be null; the dialog is dismissed either way.
     */
    override fun onDeleted() {
        listener?.onDeleteRequested()
        dismissSafely()
    }

    override fun onSaved() {
        listener?.onDeleteRequested()
        dismissSafely()
    }

    /**
     * Shows or hides only the add button, whereas setSubmitEnabled toggles the whole button
     * container.
     */
    override fun setEditable(isEditable: Boolean) {
        view?.findViewById<MaterialButton>(R.id.btnAdd)?.visibility =
            if (isEditable)
                View.VISIBLE else View.GONE
    }

    override fun setSubmitEnabled(isEnabled: Boolean) {
        view?.findViewById<LinearLayout>(R.id.containerButtons)?.visibility =
            if (isEnabled)
                View.VISIBLE else View.GONE
    }

    /**
     * Makes the form read-only. The amount field is disabled, switched to plain text input and
     * unhooked from amountWatcher, so no further edits reach the presenter. The description shows
     * all its lines, and both spinners stop accepting selections.
     */
    override fun hideDeleteOption() {
        view?.findViewById<AppCompatEditText>(R.id.editAmount)?.apply {
            isEnabled = false
            inputType = InputType.TYPE_CLASS_TEXT
            removeTextChangedListener(amountWatcher)
        }
        view?.findViewById<AppCompatEditText>(R.id.editDescription)
            ?.apply {
                isEnabled = false
                maxLines = Int.MAX_VALUE
            }
        view?.findViewById<Spinner>(R.id.spinnerTransactionType)
            ?.apply { isEnabled = false }
        view?.findViewById<Spinner>(R.id.spinnerPaymentPurpose)
            ?.apply { isEnabled = false }
    }

    /** The host activity's confirm dialog, which the delete asks through. */
    private val callback: app.ui.base.BaseFragment.ParentListener?
        get() = activity as? app.ui.base.BaseFragment.ParentListener

    /**
     * Builds a two-line message joined by a newline. Confirming calls presenter.onDismiss, while
     * the cancel button gets no action. Nothing is shown when the activity is not a
     * ParentListener.
     */
    override fun displayAlertDialog() {
        callback?.showConfirm(
            StringUtils.join(
                context?.getString(R.string.current_transaction_will_be_deleted) ?: "",
                "\n", context?.getString(R.string.do_you_want_continue) ?: ""
            ),
            context?.getString(R.string.generic_delete_action) ?: "",
            {
                presenter.onDismiss()
            },
            getString(R.string.generic_cancellation_action),
            null
        )
    }

    /**
     * Reads the form at click time, with any missing view falling back to an empty string or
     * position 0. The presenter therefore receives type and category as spinner positions.
     */
    private val addClickHandler = {
        presenter.submitTransaction(
            view?.findViewById<AppCompatEditText>(R.id.editAmount)?.text?.toString() ?: "",
            view?.findViewById<Spinner>(R.id.spinnerTransactionType)?.selectedItemPosition
                ?: 0,
            view?.findViewById<Spinner>(R.id.spinnerPaymentPurpose)?.selectedItemPosition
                ?: 0,
            view?.findViewById<AppCompatEditText>(R.id.editDescription)?.text?.toString()
                ?: ""
        )
    }

    private val removeClickHandler = {
        presenter.onRemoveClicked()
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Implemented by the host activity or the target fragment to learn the dialog's outcome.
     */
    interface TransactionDetailsListener {

        fun onDismissRequested()

        fun onDeleteRequested()
    }
}
