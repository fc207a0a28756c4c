/*
 * Defines the screen contract that MasterPresenter and its load and save callbacks drive. It
 * covers the name and phone fields and their editability, and the visibility of the form, error
 * panel, save, delete and add controls. It also covers the services list priced in a currency and
 * the calendar entry added after an appointment is created.
 */
package app.salon.master

import app.country.Country as Country2
import app.domain.salon.SalonEmployee
import app.mvp.view.BaseView
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.FQCurrency

interface MasterView : BaseView {
    fun setFormVisible(loading: Boolean)
    fun setActive(active: Boolean)
    fun showProgress()
    fun setFirstName(name: String?)
    fun resetForm()
    fun setLastName(name: String?)
    fun setDeleteVisible(visible: Boolean)
    fun setNameEditable(editable: Boolean)
    fun showServices(skills: ArrayList<Skill>, currency: FQCurrency)
    /**
     * true after a failed load, false just before a new load starts.
     */
    fun setErrorPanelVisible(refreshing: Boolean)
    fun showMasters(masters: ArrayList<SkillCategory>)
    fun setPhone(phone: String?)
    fun setPhoneEditable(editable: Boolean)
    /**
     * Set together with setAddSkillsIconVisible by updateButtons; at most one of the two is true.
     */
    fun setAddSkillsButtonVisible(enabled: Boolean)
    fun setAddEnabled(enabled: Boolean)
    fun setAddSkillsIconVisible(enabled: Boolean)
    fun setMasterActive(active: Boolean)
    fun showSaving()
    fun setSaveVisible(enabled: Boolean)
    /**
     * Receives the pending SalonEmployee that AppointmentCallback builds.
     */
    fun addCalendarEvent(event: SalonEmployee)
    fun hideError()
    fun setCurrency(currency: Country2)
    fun finishLoading()
    fun hideLoading()
}
