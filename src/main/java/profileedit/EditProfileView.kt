/*
 * The screen contract the profile editing presenter drives, covering loaded account data, phone
 * and country display, avatar changes, the save button state and the saved signal.
 */
package profileedit

import app.domain.master.UserAccount
import app.mvp.view.BaseView

interface EditProfileView : BaseView {
    fun showProfile(profile: UserAccount)
    fun showEmail(email: String?)
    fun showCountryCode(phone: String?, countryCode: String?)
    fun showPhone(phone: String?)
    fun showCountry(countryName: String?)
    fun showAvatarUrl(avatarUrl: String)
    fun clearAvatar()
    fun setSaveEnabled(enabled: Boolean)
    fun onSaved()
}
