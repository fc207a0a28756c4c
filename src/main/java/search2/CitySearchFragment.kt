/*
 * Shows a full-height bottom sheet where the user types a city name and picks one of the matching
 * cities that the presenter returns. In onAttach the presenter is injected and bound to this view,
 * and the pick listener is chosen. Next, onCreate passes the country code and the starting city
 * from the arguments to the presenter. Finally, onViewCreated wires the list, the clear and back
 * buttons and a text watcher that sends every edit to the presenter. Results come back through the
 * CitySearchView methods, and a tapped city goes to CitySelectedHandler, which reports it and
 * closes the sheet.
 */
package search2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.country.Country as Country2
import app.dialogs.BaseBottomSheetDialog
import app.domain.location.CityItem
import app.ui.adapter.MixedItemAdapter2
import app.ui.hideKeyboard
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import observer.subscribe
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class CitySearchFragment : BaseBottomSheetDialog(), CitySearchView {

    interface CityPickListener {
        /**
         * Both values come straight from the tapped CityItem and may be null.
         */
        fun onCityPicked(city: String?, code: String?)
    }

    @Inject
    lateinit var presenter: SearchPresenter<CitySearchView>

    private var adapter: MixedItemAdapter2? = null
    var cityPickListener: CityPickListener? = null
    /**
     * Emptying the field fires SearchTextWatcher, so the presenter takes its blank-query path and
     * hides the list.
     */
    private val clearAction = {
        view?.findViewById<TextView>(R.id.editSearch)?.text = ""
    }
    override fun layoutResId(): Int
        = R.layout.fragment_search_city

    override fun showCities(list: List<CityItem>) {
        // Replaces the whole item list and redraws every row.
        adapter?.items = (list)
        adapter?.notifyDataSetChanged()
    }

    object CitySearchFragmentFactory {
        /**
         * onCreate reads both values back under these same keys; either one may be null.
         */
        fun newInstance(city: String?, country: String?): CitySearchFragment =
            CitySearchFragment().apply {
                arguments = Bundle().apply {
                    putString("country_short_code", country)
                    putString("city", city)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // MODE_DEFAULT selects the CitySearchFragment branch of the listener.
            setOnShowListener(BottomSheetShowListener(this@CitySearchFragment, MODE_DEFAULT))
        }

    override fun setSearchText(text: String?) {
        view?.findViewById<TextView>(R.id.editSearch)?.text = text
        // Moves the cursor to the end of the text, for example to 5 for "Paris", or to 0 when the
        // text is null.
        view?.findViewById<AppCompatEditText>(R.id.editSearch)
            ?.setSelection(view?.findViewById<AppCompatEditText>(R.id.editSearch)?.text?.length
                ?: 0)
    }

    override fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.recycler)?.scrollToPosition(0)
    }

    override fun setListVisible(visible: Boolean) {
        view?.findViewById<RecyclerView>(R.id.recycler)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setClearButtonVisible(visible: Boolean) {
        view?.findViewById<ImageView>(R.id.imageClearInputText)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is lateinit and is used on the next line, so injection must succeed here
        // before anything else touches it.
        val parentInjector = appComponent
        parentInjector?.inject(this)
        presenter.attachView(this)
        // The host activity is tried first and may yield null.
        cityPickListener = context as? CityPickListener
        // a target fragment that listens takes precedence over the host
        if (targetFragment is CityPickListener) {
            cityPickListener = targetFragment as? CityPickListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The country is resolved from its short code before the view exists, so the first search
        // already carries it.
        presenter.setCountry(
            Country2.resolver
                .fromShortCode(arguments?.getString("country_short_code"))
        )
        presenter.setSearchText(arguments?.getString("city"))
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setOnClickListeners(
            clearAction,
            v.findViewById<ImageView>(R.id.imageClearInputText)
        )
        v.findViewById<ImageView>(R.id.imageBack)?.setOnClickListener {
            onNavigateBack()
        }
        v.findViewById<RelativeLayout>(R.id.containerRoot)?.setOnClickListener {
            // Tapping the empty background of the sheet hides the keyboard.
            hideKeyboard(context, v)
        }
        context?.let {
            v.findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(it)
            v.findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)
            adapter = MixedItemAdapter2(it, null, 0)
            v.findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter
            // Only the first city tap in each one-second window is handled, so a double tap
            // reports one pick and dismisses once.
            adapter?.clicks?.let { clicks ->
                clicks.ofType(CityItem::class.java).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    CitySelectedHandler(this@CitySearchFragment)
                )
            }
            // Touching the list hides the keyboard without consuming the touch.
            v.findViewById<RecyclerView>(R.id.recycler)?.setOnTouchListener(
                SearchTouchListener(
                    this@CitySearchFragment,
                    MODE_DEFAULT
                )
            )
        }
        // The watcher is added before restoreSearchText, so writing the restored text into the
        // field fires a search for it.
        v.findViewById<TextView>(R.id.editSearch)?.addTextChangedListener(
            SearchTextWatcher(
                this@CitySearchFragment
            )
        )
        presenter.restoreSearchText()
        // Posting the request to the field delays the focus by 300 ms.
        v.findViewById<AppCompatEditText>(R.id.editSearch)?.postDelayed(
            { v.findViewById<AppCompatEditText>(R.id.editSearch)?.requestFocus() },
            300
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Dropping the listener keeps a detached fragment from reporting picks to its old host.
        cityPickListener = null
        super.onDetach()
    }

    companion object {
        /**
         * Type code shared with BottomSheetShowListener and SearchTouchListener, where 0 selects
         * the city search behaviour.
         */
        const val MODE_DEFAULT = 0
    }
}
