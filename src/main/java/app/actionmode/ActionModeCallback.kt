/*
 * Connects ActionModeController to the platform's floating action-mode toolbar. On creation the
 * controller adds one item for each action that is set. Each prepare re-syncs the items with the
 * current actions. Clicks and destruction go back to the controller, and contentRect gives the
 * area the toolbar is placed around.
 */
package app.actionmode

import android.graphics.Rect
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.actionmode.ActionModeController.Companion.COPY
import app.actionmode.ActionModeController.Companion.CUT
import app.actionmode.ActionModeController.Companion.PASTE
import app.actionmode.ActionModeController.Companion.SELECT_ALL
import app.actionmode.ActionModeController.Companion.syncMenuItem

internal class ActionModeCallback(
    private val callback: ActionModeController
) : ActionMode.Callback2() {

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        callback.populateActionMode(mode, menu)
        // Return true so that the action mode is shown.
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // A null mode or menu returns false, which reports no update. Otherwise true is returned,
        // even when no item changed.
        return mode != null && menu != null && with(callback) {
            syncMenuItem(menu, COPY, copyAction)
            syncMenuItem(menu, PASTE, pasteAction)
            syncMenuItem(menu, CUT, cutAction)
            syncMenuItem(menu, SELECT_ALL, selectAllAction)
            true
        }
    }

    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        return callback.onMenuItemClicked(mode, item)
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        callback.onDestroyCallback?.invoke()
    }

    override fun onGetContentRect(mode: ActionMode?, v: View?, outRect: Rect?) {
        with(callback.contentRect) {
            // The four values are truncated toward zero by toInt and set as left, top, right and
            // bottom.
            outRect?.set(a.toInt(), b.toInt(), c.toInt(), d.toInt())
        }
    }

}
