/*
 * Shows a bottom sheet with a radio group made from the "option_list" strings. It checks the
 * button at "selected_position" and can hide the first option. It reports the child index of each
 * newly checked button to the listener. The Factory overloads put these three values into the
 * arguments that onCreate reads back.
 */
package app.dialogs

import app.ui.getDimensionAttribute
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatRadioButton
import com.selbenia.feelqueen.R

class SelectOptionsFragment : BaseBottomSheetDialog() {

    /**
     * onAttach overwrites this with the activity or target fragment cast, so a value set before
     * attach is replaced.
     */
    var listener: Listener? = null

    private var selectedPosition: Int? = null
    private var options: ArrayList<String> = arrayListOf()
    private var hideFirstOption: Boolean = false

    override fun layoutResId(): Int =
        R.layout.fragment_selectable_options

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = context as? Listener

        if (targetFragment is Listener) {
            listener = targetFragment as? Listener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // getInt gives 0 when the key is missing, so the first option would be checked.
            selectedPosition = it.getInt("selected_position")
            // A missing list gives an empty group with no buttons.
            options = it.getStringArrayList("option_list") ?: arrayListOf()
            hideFirstOption = it.getBoolean("hide_first_option", false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null

        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup
        val spacing = context.getDimensionAttribute(R.dimen.padding_default)

        for ((index, option) in options.withIndex()) {
            val radioButton = AppCompatRadioButton(ContextThemeWrapper(context, R.style.RadioButtonBottomSheet), null).apply {
                text = option
                // Ids start at 100, so the third option gets id 102.
                id = index + 100
                isChecked = index == selectedPosition
                layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(0, spacing, 0, 0)
                }
                // The hidden first option is still added as a child, so the positions of the later
                // options stay in step with the list.
                if (hideFirstOption && index == 0) {
                    visibility = View.GONE
                }
            }

            requireView().findViewById<RadioGroup>(R.id.radioGroup)?.addView(radioButton)
        }

        // Registered after the buttons are added, so the initial check does not notify the
        // listener.
        requireView().findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener { group, checkedId ->
            val position = group.indexOfChild(group.findViewById(checkedId))

            listener?.onOptionSelected(position)
        }
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Nested
     * ----------------------------------------------------------------------------------------/
     */

    companion object Factory {
        const val INITIAL_VALUE = 0

        /**
         * The keys written here are the ones onCreate reads; hideFirstOption defaults to false.
         */
        fun newInstance(selectedPosition: Int, options: ArrayList<String>, hideFirstOption: Boolean = false): SelectOptionsFragment {
            return SelectOptionsFragment().apply {
                arguments = Bundle().apply {
                    putInt("selected_position", selectedPosition)
                    putStringArrayList("option_list", options)
                    putBoolean("hide_first_option", hideFirstOption)
                }
            }
        }

        /** As newInstance, for options held in a read-only list. */
        @JvmName("newInstanceFromList")
        fun newInstance(selectedPosition: Int, options: List<String>, hideFirstOption: Boolean = false): SelectOptionsFragment =
            newInstance(selectedPosition, ArrayList(options), hideFirstOption)
    }

    /**
     * ----------------------------------------------------------------------------------------/
     * Interface
     * ----------------------------------------------------------------------------------------/
     */

    interface Listener {
        fun onOptionSelected(optionPosition: Int)
    }
}
