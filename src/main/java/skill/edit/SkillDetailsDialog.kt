/*
 * Shows a bottom sheet for adding, editing or removing a skill's duration and price. It forwards
 * each click, text change and focus loss to a DetailsPresenter and carries out the view calls the
 * presenter makes back. The lifecycle fixes the order: onAttach creates and attaches the presenter
 * and finds the Listener, onCreate picks a style and loads the skill from the arguments, and
 * onViewCreated wires the widgets and ends with bindView. Looked-up widgets are kept in viewCache
 * until onDestroyView clears it. Submit and remove results go to the Listener, and then the sheet
 * is dismissed.
 */
package skill.edit

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.dialogs.BaseBottomSheetDialog
import app.text.PartsTextWatcher
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import javax.inject.Inject

class SkillDetailsDialog : BaseBottomSheetDialog(), DetailsView {

    /**
     * Injected, but onAttach assigns a new DetailsPresenterImpl whenever component is available.
     */
    @Inject
    lateinit var presenter: DetailsPresenter<DetailsView>
    override fun layoutResId() = R.layout.bottom_sheet_edit_skill_details
    /**
     * Maps view ids to widgets of the current view hierarchy; it must be emptied when that
     * hierarchy is destroyed or stale widgets would be returned.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /** True while the presenter handles an edit of the price or duration field. */
    private var hideKeyboard = false
    /**
     * Stops the global layout listener from being added twice to one hierarchy; it is reset in
     * onDestroyView so a recreated view gets the listener again.
     */
    private var isGlobalLayoutListenerAdded = false
    /**
     * Only widgets that were found are cached, so a lookup that returned null is retried on the
     * next call.
     */
    override fun findView(viewId: Int): View? = viewCache[viewId] ?: view?.findViewById<View>(viewId)?.apply { viewCache[viewId] = this }

    override fun onCreateTheme() {
        // Opens the bottom sheet fully expanded
        dialog.let {
            if (it is BottomSheetDialog) {
                val frameLayout = it.findViewById<View>(R.id.design_bottom_sheet) as? FrameLayout
                frameLayout?.let { layout -> BottomSheetBehavior.from(layout).state = BottomSheetBehavior.STATE_EXPANDED }
            }
        }
    }

    /**
     * Places the cursor after the last character, or at 0 when the field has no text.
     */
    override fun moveCursorToPriceEnd() {
        (findView(R.id.editPrice) as AppCompatEditText?)?.run { setSelection((findView(R.id.editPrice) as AppCompatEditText?)?.text?.length ?: 0) }
    }

    override fun moveCursorToDurationEnd() {
        (findView(R.id.editDuration) as AppCompatEditText?)?.let { it.setSelection((findView(R.id.editDuration) as AppCompatEditText?)?.text?.length ?: 0) }
    }

    override fun setPriceCurrency(currency: String) {
        (findView(R.id.tvPriceCurrency) as AppCompatTextView?)?.let { it.text = currency }
    }

    override fun setAddButtonVisible(visible: Boolean) {
        (findView(R.id.btnAdd) as MaterialButton?)?.let { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setSaveButtonVisible(visible: Boolean) {
        (findView(R.id.btnSave) as MaterialButton?)?.let { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setRemoveButtonVisible(visible: Boolean) {
        (findView(R.id.btnRemove) as MaterialButton?)?.let { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setReduceButtonEnabled(enabled: Boolean) {
        (findView(R.id.btnReduceDuration) as AppCompatImageView?)?.let { it.isEnabled = enabled }
        // Both the enabled flag and the image change, so a disabled button shows the alpha
        // variant. The application context is used for the drawable when the fragment has no
        // context.
        val reduceButton = findView(R.id.btnReduceDuration) as AppCompatImageView?
        val drawableContext = context ?: FQApplication.getAppContext()
        val drawableRes = if (enabled) R.drawable.btn_minus_duration_accent else R.drawable.btn_minus_duration_accent_alpha
        // AppCompat lookup first, ContextCompat when the resource cannot be resolved that way
        val drawable = try {
            AppCompatResources.getDrawable(drawableContext, drawableRes)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(drawableContext, drawableRes)
        }
        reduceButton?.setImageDrawable(drawable)
    }

    /**
     * Called from onDestroyView so findView stops returning widgets of a destroyed view.
     */
    override fun clearViews() = viewCache.clear()

    override fun setMinutesLabelVisible(visible: Boolean) {
        (findView(R.id.tvMinutesLabel) as AppCompatTextView?)?.let { it.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    override fun setDurationHint(hint: String) {
        (findView(R.id.editDuration) as AppCompatEditText?)?.hint = hint
    }

    override fun setDurationText(durationString: String?) {
        (findView(R.id.editDuration) as AppCompatEditText?)?.setText(durationString)
    }

    override fun setPrice(priceString: String?) {
        (findView(R.id.editPrice) as AppCompatEditText?)?.setText(priceString)
    }

    /**
     * Wires every widget first and calls bindView last, so the values loaded in onCreate land in
     * fields whose listeners are already attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findView(R.id.btnAdd) as MaterialButton?).let { submitView ->
            (findView(R.id.btnSave) as MaterialButton?).let { saveView ->
                setOnClickListeners(submitAction, submitView, saveView)
            }
        }
        // Add and save were both handed submitAction above; bindView shows only one of them,
        // chosen by isEdit.
        setOnClickListeners(removeAction, findView(R.id.btnRemove) as MaterialButton?)
        (findView(R.id.btnIncreaseDuration) as AppCompatImageView?)?.setOnClickListener {
            // The field text is passed as it is; a missing field or text becomes an empty string,
            // which the presenter treats as 0.
            presenter.increaseDuration(((findView(R.id.editDuration) as AppCompatEditText?)?.text ?: "").toString())
        }
        (findView(R.id.btnReduceDuration) as AppCompatImageView?)?.setOnClickListener {
            presenter.decreaseDuration(((findView(R.id.editDuration) as AppCompatEditText?)?.text ?: "").toString())
        }
        (findView(R.id.editPrice) as AppCompatEditText?)?.addTextChangedListener(priceTextWatcher)
        (findView(R.id.editDuration) as AppCompatEditText?)?.addTextChangedListener(durationTextWatcher)
        (findView(R.id.containerEditDuration) as LinearLayout?).let { c ->
            (findView(R.id.tvMinutesLabel) as AppCompatTextView?).let { m ->
                View.OnClickListener { (findView(R.id.editDuration) as AppCompatEditText?)?.requestFocus() }
                        .apply { c?.setOnClickListener(this); m?.setOnClickListener(this) }
            }
        }
        // The ScrollView becomes the base class's rootView and gets the global layout listener
        // once per view hierarchy.
        val scrollView = findView(R.id.rootView) as ScrollView?
        if (!isGlobalLayoutListenerAdded) {
            rootView = scrollView
            scrollView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
            isGlobalLayoutListenerAdded = true
        }
        (findView(R.id.editDuration) as AppCompatEditText?)?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) presenter.roundDuration(((findView(R.id.editDuration) as AppCompatEditText?)?.text ?: "").toString())
        }
        presenter.bindView()
    }

    /**
     * Rounds only while the duration field has focus; once focus leaves, the focus listener set in
     * onViewCreated does the rounding.
     */
    override fun onSetupViews() {
        (findView(R.id.editDuration) as AppCompatEditText?)?.let {
            if (it.isFocused) presenter.roundDuration((findView(R.id.editDuration) as AppCompatEditText?)?.text?.toString() ?: "")
        }
    }

    /**
     * Implemented by the host context or the target fragment; onAttach prefers the fragment when
     * both implement it.
     */
    interface Listener {
        fun onRemove(skillId: Int, categoryId: Int)
        fun onSubmit(skillId: Int, categoryId: Int, duration: Int, price: Double)
    }

    private val priceTextWatcher = object : PartsTextWatcher() {
        override fun onPartsChanged(integerPart: String?, delimiter: String?, decimalPart: String?, fractionPart: String?) {
            // hideKeyboard is true only for the length of the presenter call.
            hideKeyboard = true
            presenter.onPriceTextChanged(integerPart, delimiter, decimalPart, fractionPart)
            hideKeyboard = false
        }
    }

    private val durationTextWatcher = object : PartsTextWatcher() {
        // Parameters are positional: the second part is dropped, and the presenter joins the other
        // three.
        override fun onPartsChanged(firstPart: String?, delimiter: String?, middlePart: String?, lastPart: String?) {
            hideKeyboard = true
            presenter.onDurationTextChanged(firstPart, middlePart, lastPart)
            hideKeyboard = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Taps outside the sheet do not cancel it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // userSharedPrefs is set here because onCreate, which runs after onAttach, reads it to
        // choose the style.
        component?.let {
            val appComponent = it.appComponent
            userSharedPrefs = appComponent.userPrefsProvider.get()
            presenter = DetailsPresenterImpl(appComponent.resourceProvider.get())
        }
        // Attached before onCreate calls loadSkill and before any widget callback can reach the
        // presenter.
        presenter.attachView(this);
        listener = context as? Listener
        if (targetFragment is Listener) listener = targetFragment as? Listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the value king selects the alternate style; any other value uses the default.
        if (userSharedPrefs.loggedInUserSex == "king") setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetInputStyleKing)
        else setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetInputStyle)
        // Missing keys fall back to -1 ids, DEFAULT_VALUE duration (0, which bindView shows as
        // 30), price 0.0, RUB and add mode. With no arguments at all, loadSkill is not called.
        arguments?.run {
            presenter.loadSkill(getInt("skill_id", -1),
                    getInt("category_id", -1),
                    getInt("duration", DEFAULT_VALUE),
                    getDouble("price"),
                    getInt("currency_id", FQCurrency.RUB.id),
                    getBoolean("is_edit", false))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
        // Reset so the next onViewCreated registers the layout listener on the new ScrollView.
        isGlobalLayoutListenerAdded = false
    }

    override fun onDetach() {
        // Cleared before super so a late submit or remove does not reach the old host.
        listener = null
        super.onDetach()
    }

    var listener: Listener? = null

    /**
     * Reads the duration field at click time; the price comes from the presenter's stored value.
     */
    private val submitAction = { presenter.submit(((this@SkillDetailsDialog.findView(R.id.editDuration) as AppCompatEditText?)?.text ?: "").toString()) }

    private val removeAction = { presenter.requestRemove() }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun submitValues(skillId: Int, categoryId: Int, duration: Int, price: Double) {
        // With no listener the values are dropped, but the sheet is still dismissed.
        listener?.onSubmit(skillId, categoryId, duration, price)
        this.dismissSafely()
    }

    override fun submitRemove(skillId: Int, categoryId: Int) {
        listener?.onRemove(skillId, categoryId)
        this.dismissSafely()
    }
}
