package app.ui.adapter

import android.view.View
import app.ui.skills.DebouncedClickListener

// View helpers the list adapters here call without an import.

/** VISIBLE for true, GONE for false. */
val Boolean.visible: Int
    get() = if (this) View.VISIBLE else View.GONE

/** A click listener that drops taps within 700 ms of the last one it took. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener(DebouncedClickListener(action))
}

/** A click listener that takes every tap. */
fun View.onMultiClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/** The theme's accent colour. */
val android.content.Context.colorAccent: Int
    get() {
        val value = android.util.TypedValue()
        theme.resolveAttribute(com.selbenia.feelqueen.R.attr.colorAccent, value, true)
        return value.data
    }

/** This colour resource's value, or null without a context. */
fun Int.colorOf(context: android.content.Context?): Int? =
    context?.let { androidx.core.content.ContextCompat.getColor(it, this) }
