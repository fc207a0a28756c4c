/*
 * Parcelable popup data whose message accepts any CharSequence, not only a String.
 */
package popup

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomPopupInfoImpl(
        override val imageId: Int?,
        override val title: String?,
        override val message: CharSequence?
) : Parcelable, PopupInfo
