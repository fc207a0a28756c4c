/*
 * Wraps the activity's item-click handler as a plain (User) -> Unit function.
 */
package app.favorites

import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity

import app.domain.master.User

class SkillSelectedHandler(val activity: FavoritesActivity): Function1<User, Unit> {
    override fun invoke(user: User) {
        activity.onItemClick(user)
    }
}
