/*
 * Either asks the presenter to load the profile or reads every field of the edit form and passes
 * them to saveProfile, depending on an action code.
 */
package app.address

import app.country.Country
import app.strings.textOf
import com.selbenia.feelqueen.ui.activities.master_profile_edit.EditMasterProfileActivity
import kotlinx.android.synthetic.main.activity_edit_master_profile.*

class SaveProfileRunnable(
    val activity: EditMasterProfileActivity,
    val action: Int,
) : Runnable {
    override fun run() {
        // action 0 leaves the screen, any other value saves the form
        when(action){
            // Code 0 only asks the presenter to load the profile, and nothing is saved.
            0 -> activity.presenter.loadProfile()
            else -> {
                activity.presenter.saveProfile(
                    firstName = activity.editFirstName.textOf(),
                    lastName = activity.editLastName.textOf(),
                    email = activity.editEmail.textOf(),
                    country = (activity.spinnerCountry?.selectedItem as? Country).toString(),
                    address = activity.autoCompleteAddress.textOf(),
                    experience = activity.editExperience.textOf(),
                    workAtHome = activity.checkboxWorkAtHome?.isChecked ?: false,
                    workAtClient = activity.checkboxWorkAtClient?.isChecked ?: false,
                    place = activity.editPlace.textOf(),
                    instagram = activity.editTextInstagramUsername.textOf()
                )
            }
        }
    }
}
