package com.selbenia.feelqueen.ui.custom_views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

/**
 * A vertical list layout that survives an adapter changed without its notification: the layout
 * pass that finds the positions out of step is logged and skipped instead of crashing the screen.
 */
class SafeLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.error(e, "Inconsistent list positions")
        }
    }
}
