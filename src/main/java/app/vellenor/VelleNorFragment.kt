/*
 * Lets the user pick king or queen: each button saves that string under logged_in_user_sex, then
 * opens the main screen through ActivityFinder. onAttach takes the presenter and preferences from
 * the component when it exists, overriding injected values, and attaches itself as the presenter's
 * view.
 */
package app.vellenor

import android.content.Context
import android.os.Bundle
import android.view.View
import app.ui.base.BaseFragment
import app.mvp.view.BaseView
import app.prefs.LoginPrefs
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_sex_selection.*
import navigation.ActivityFinder

class VelleNorFragment : BaseFragment() {

    /**
     * The preference is written before navigating, so it persists even when find returns null and
     * navigation is skipped.
     */
    private val kingAction: () -> Unit = {
        userPrefsManager.putString("logged_in_user_sex", "king", null)
        ActivityFinder.find(this)?.openMain(context)
    }

    private val queenAction: () -> Unit = {
        userPrefsManager.putString("logged_in_user_sex", "queen", null)
        ActivityFinder.find(this)?.openMain(context)
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_sex_selection

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    @Inject
    lateinit var presenter: VelleNorContract<BaseView>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        component?.let {
            presenter = VelleNorPresenter(it.resourceProvider)
            userPrefsManager = it.userPrefsManager
        }
        // If component is null and nothing was injected beforehand, reading the lateinit presenter
        // throws here.
        presenter.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners(kingAction, btnChooseKing)

        setOnClickListeners(queenAction, btnChooseQueen)
    }
}
