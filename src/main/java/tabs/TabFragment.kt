package tabs

import androidx.fragment.app.Fragment

/**
 * A screen shown as one tab of a tabbed host; a posted action hands it to FragmentActions.
 */
abstract class TabFragment : Fragment()
