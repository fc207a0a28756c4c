/*
 * Shows a bottom sheet listing the menu options passed in its arguments and reports the one the
 * user picks to a listener. onAttach chooses the listener, onCreate reads the list from the
 * "option_list" argument, and onViewCreated puts that list into a recycler whose throttled clicks
 * go to OptionClickHandler. The handler reads the public listener field, and onDetach clears it,
 * so clicks that arrive after detaching notify no one.
 */
package app.menuoptions

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickRouter
import app.dialogs.BaseBottomSheetDialog
import app.ui.adapter.TypedItemAdapter
import com.selbenia.feelqueen.R
import java.util.concurrent.TimeUnit
import observer.subscribe as bindTo

class MenuOptionsFragment : BaseBottomSheetDialog() {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    var listener: OptionSelectionListener? = null
    private var adapter: TypedItemAdapter? = null
    private var options: ArrayList<MenuOption> = ArrayList()

    override fun layoutResId(): Int = R.layout.fragment_menu_options

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is tried first, and a target fragment that implements the interface
        // overrides it.
        listener = (context as? OptionSelectionListener)
        if (targetFragment is OptionSelectionListener) {
            listener = targetFragment as? OptionSelectionListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If the key is missing, the list is empty; if there are no arguments at all, the list
            // keeps its empty initial value.
            options = (getSerializable("option_list") as ArrayList<MenuOption>?) ?: ArrayList<MenuOption>()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById<AppCompatImageView>(R.id.imageClose)?.setOnClickListener(ActionClickRouter(20, this))
        context?.let { context ->
            findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)
            adapter = TypedItemAdapter(context, options, 2)
            findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
            adapter?.clicks?.let {
                // Only the first click in each 1000 ms window is passed on, so a quick double tap
                // selects one option, not two.
                it.throttleFirst(1000L, TimeUnit.MILLISECONDS).bindTo(OptionClickHandler(this))
            }
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface OptionSelectionListener {
        fun onOptionSelected(fqMenuOption: MenuOption)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
