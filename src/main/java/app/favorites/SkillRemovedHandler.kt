/*
 * Wraps the activity's long-click handler as a plain (User) -> Unit function.
 */
package app.favorites

import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity

import app.domain.master.User

class SkillRemovedHandler(val activity: FavoritesActivity): Function1<User, Unit> {
    override fun invoke(user: User) {
        activity.onItemLongClick(user)
    }
}
