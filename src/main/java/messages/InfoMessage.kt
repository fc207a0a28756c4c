package messages

import androidx.annotation.DrawableRes

/**
 * The map search's notice for an empty result: an icon, a title and a message naming the active
 * filters.
 */
class InfoMessage(@DrawableRes val icon: Int, val title: CharSequence?, val message: CharSequence)
