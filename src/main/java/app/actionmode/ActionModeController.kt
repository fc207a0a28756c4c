/*
 * Holds the optional copy, paste, cut and select-all callbacks for a text-selection toolbar and
 * turns them into menu items. populateActionMode adds items for the actions set when the mode is
 * created. syncMenuItem later adds or removes items as actions are set or cleared.
 * onMenuItemClicked runs the matching action and finishes the mode. The action fields are mutable,
 * so an owner can change them between prepares.
 */
package app.actionmode

import a1.d_2
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import kotlin.NoWhenBranchMatchedException

internal class ActionModeController(
    val onDestroyCallback: (() -> Unit)?
) {

    var copyAction: (() -> Unit)? = null
    var pasteAction: (() -> Unit)? = null
    var cutAction: (() -> Unit)? = null
    var selectAllAction: (() -> Unit)? = null

    var contentRect: d_2 = d_2.e

    fun onMenuItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        // A null item throws. An unknown id returns false without finishing the mode. A known id
        // finishes the mode even if its action has been cleared.
        when (item!!.itemId) {
            COPY -> copyAction?.invoke()
            CUT -> cutAction?.invoke()
            PASTE -> pasteAction?.invoke()
            SELECT_ALL -> selectAllAction?.invoke()
            else -> return false
        }
        mode?.finish()
        return true
    }

    fun populateActionMode(mode: ActionMode?, menu: Menu?) {
        // requireNotNull throws IllegalArgumentException on null, before any item is added.
        val notNullMenu = requireNotNull(menu)
        requireNotNull(mode)

        if (copyAction != null) {
            addMenuItem(notNullMenu, COPY)
        }
        if (pasteAction != null) {
            addMenuItem(notNullMenu, PASTE)
        }
        if (cutAction != null) {
            addMenuItem(notNullMenu, CUT)
        }
        if (selectAllAction != null) {
            addMenuItem(notNullMenu, SELECT_ALL)
        }
    }

    companion object {
        // Menu item ids; each id is also used as the item's order.
        const val COPY = 0
        const val PASTE = 1
        const val CUT = 2
        const val SELECT_ALL = 3

        fun syncMenuItem(menu: Menu, item: Int, action: (() -> Unit)?) {
            if (action != null && menu.findItem(item) == null) {
                addMenuItem(menu, item)
            } else if (action == null && menu.findItem(item) != null) {
                menu.removeItem(item)
            }
        }

        private fun addMenuItem(menu: Menu, item: Int) {
            val title = when (item) {
                COPY -> android.R.string.copy
                PASTE -> android.R.string.paste
                CUT -> android.R.string.cut
                SELECT_ALL -> android.R.string.selectAll
                else -> throw NoWhenBranchMatchedException()
            }
            // For example, syncMenuItem adding PASTE (order 1) after CUT (order 2) still shows
            // PASTE first.
            val order = item
            menu.add(Menu.NONE, item, order, title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }
}
