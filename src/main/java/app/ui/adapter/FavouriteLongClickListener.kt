package app.ui.adapter

import android.view.View
import app.domain.master.User
import app.ui.vibrate

class FavouriteLongClickListener(
    private val owner: FavouriteAdapter,
    private val currentObject: User
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        owner.longClickEvents.accept(currentObject)
        owner.context.vibrate()
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }
}
