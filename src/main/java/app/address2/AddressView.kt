/*
 * The screen contract the address presenter drives: form text, hints, labels and button states,
 * the suggestion and confirm dialogs, the confirm or cancel outcome, and opening a map for a city
 * and country code.
 */
package app.address2

import app.domain.master.Master
import app.mvp.view.BaseView

interface AddressView : BaseView {

  fun showProfile(profile: Master)

  fun setNextEnabled(enabled: Boolean)

  fun setCountryName(name: String?)

  fun setClearButtonVisible(visible: Boolean)

  fun setAddress(address: String?)

  fun setPlaceLabel(label: String?)

  fun setCityHint(address: String?)

  fun setDescriptionText(avatar: String?)

  fun setStreetText(address: String?)

  fun setBioText(avatar: String?)

  fun showSuggestion(salon: String?)

  fun hideSuggestions()

  fun showCancelled()

  fun showConfirmed()

  fun onSaved()

  fun showConfirmDialog()

  fun openMap(city: String?, country: String?)
}
