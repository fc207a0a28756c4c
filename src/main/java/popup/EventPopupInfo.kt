/*
 * Parcelable popup data that narrows message to String while still satisfying PopupInfo's
 * CharSequence property.
 */
package popup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class EventPopupInfo(
        override val imageId: Int?,
        override val title: String?,
        override val message: String?
) : Parcelable, PopupInfo
