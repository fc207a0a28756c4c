/*
 * Rechecks the favourites screen's add buttons after every change to the watched text. The two
 * other text callbacks do nothing.
 */
package app.favorites

import android.text.Editable
import android.text.TextWatcher

import com.selbenia.feelqueen.ui.activities.favorites.FavoritesActivity

class SearchTextWatcher(val favoritesActivity: FavoritesActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        FavoritesActivity.updateAddButtons(favoritesActivity)
    }
}
