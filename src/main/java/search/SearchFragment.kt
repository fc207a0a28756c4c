/*
 * A dialog for searching metro lines by text and picking a station. Typing reaches the presenter
 * through SearchTextWatcher, and the presenter calls the SearchView methods here to toggle the
 * progress wheel, the list and the empty message. A tapped station comes from the adapter's
 * subject to ItemSelectHandler, which notifies the SelectionListener and dismisses the dialog.
 * onAttach builds the presenter and stores the city before onViewCreated resets the text, and that
 * reset triggers the first query.
 */
package search

import app.ui.getDimensionAttribute
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ActionClickRouter
import app.dialogs.BaseDialogFragment
import app.domain.location.MetroLine
import app.domain.location.MetroStation
import app.skills.select.SkillTouchListener
import app.tasks.TaskRunnable
import app.ui.adapter.MetroLineAdapter
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import com.pnikosis.materialishprogress.ProgressWheel
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import observer.subscribe
import ui.spacing.TopSpacingDecoration

class SearchFragment() : BaseDialogFragment(), SearchView {

    override fun getLayoutResId(): Int
        = R.layout.fragment_search_metro

    /**
     * The "city" key is read back in onAttach and handed to the presenter; a null id is stored as
     * it is.
     */
    companion object SearchFragmentFactory {
        fun newInstance(cityId: String?): SearchFragment {
            val args = Bundle()
            args.putString("city", cityId)
            args.putBoolean("is_search", false)
            val searchFragment = SearchFragment()
            searchFragment.arguments = args
            return searchFragment
        }

        const val INITIAL_INDEX: Int = 0
    }
    /**
     * Assigned by hand in onAttach from fragmentComponent; it must be set before attachView there
     * and before any text change reaches SearchTextWatcher.
     */
    @Inject
    lateinit var presenter: SearchPresenter<SearchView>
    var adapter: MetroLineAdapter? = null
    /**
     * Set in onAttach and cleared in onDetach, so a detached fragment keeps no reference to its
     * host.
     */
    var selectionListener: SearchFragment.SelectionListener? = null

    /**
     * Emptying the field fires SearchTextWatcher, so this also starts an empty-query search.
     */
    val clearTextAction: () -> Unit = {
        view?.findViewById<AppCompatEditText>(R.id.editSearch)
            ?.setText("")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentComponent?.apply {
            val appComponent = appComponent
            userSharedPrefs = appComponent.userSharedPrefsProvider.get()
            presenter = SearchPresenterImpl(
                appRepository(),
                appComponent.resourceProvider.get()
            )
        }
        // The host context is tried first, and a target fragment that implements SelectionListener
        // replaces it.
        selectionListener = context as? SelectionListener
        if (targetFragment is SelectionListener)
            selectionListener = targetFragment as? SelectionListener
        presenter.attachView(this)
        presenter.setCity(arguments?.getString("city"))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDetach() {
        this.selectionListener = null
        super.onDetach()
    }


    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            view?.findViewById<RecyclerView>(R.id.recycler)?.layoutManager =
                LinearLayoutManager(it)
            view?.findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)
            view?.findViewById<RecyclerView>(R.id.recycler)
                ?.addItemDecoration(
                    TopSpacingDecoration(
                        it.getDimensionAttribute(R.dimen.padding_medium_16),
                        6
                    )
                )
            adapter = MetroLineAdapter(it).let {
                view?.findViewById<RecyclerView>(R.id.recycler)?.adapter = it
                it
            }
            // throttleFirst lets the first tap through and drops the rest for one second: taps at
            // 0 ms and 400 ms select once, and a tap at 1200 ms selects again.
            adapter?.subject?.let { subject ->
                subject.throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(
                    ItemSelectHandler(this)
                )
            }
            view?.findViewById<RecyclerView>(R.id.recycler)?.setOnTouchListener(
                SkillTouchListener(
                    1,
                    this
                )
            )
        }
        // Registered before the setText(null) below, so that reset reaches the presenter as an
        // empty query.
        view?.findViewById<AppCompatEditText>(R.id.editSearch)?.addTextChangedListener(
            SearchTextWatcher(this)
        )

        view?.findViewById<ImageView>(R.id.imageBack)?.setOnClickListener(ActionClickRouter(21, this))
        setOnClickListeners(clearTextAction, view?.findViewById<ImageView>(R.id.imageClear))

        view?.findViewById<AppCompatEditText>(R.id.editSearch)
            ?.let { editSearch -> editSearch.postDelayed(TaskRunnable(3, editSearch, this), 200) }
        view?.findViewById<AppCompatEditText>(R.id.editSearch)?.setText(null)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden view takes no layout space; with no view these calls
     * do nothing.
     */
    override fun setEmptyVisible(visible: Boolean) {
        view?.findViewById<AppCompatTextView>(R.id.tvEmptySearch)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setListVisible(visible: Boolean) {
        view?.findViewById<RecyclerView>(R.id.recycler)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    override fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.recycler)
            ?.scrollToPosition(SearchFragment.INITIAL_INDEX)
    }

    /**
     * The text argument is ignored: this only shows the progress container and resets and spins
     * the wheel until onFinish hides it.
     */
    override fun showText(text: String?) {
        view?.findViewById<View>(R.id.containerProgressBar)?.visibility = View.VISIBLE
        view?.findViewById<ProgressWheel>(R.id.progressBar)?.resetCount()
        view?.findViewById<ProgressWheel>(R.id.progressBar)?.spin()
    }

    override fun onFinish() {
        view?.findViewById<View>(R.id.containerProgressBar)?.visibility = View.GONE
    }

    override fun showResults(results: List<MetroLine>) {
        adapter?.lines = results
        adapter?.notifyDataSetChanged()
    }

    /**
     * Implemented by the host activity or the target fragment to receive the station chosen in
     * this dialog.
     */
    interface SelectionListener {
        fun onStationSelected(station: MetroStation)
    }

}
