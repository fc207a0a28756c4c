package tabs

import androidx.fragment.app.Fragment

/**
 * A screen shown as one tab of a tabbed host; a posted action hands it to FragmentActions, which
 * runs [runPostedAction].
 */
abstract class TabFragment : Fragment() {

    abstract fun runPostedAction()
}
