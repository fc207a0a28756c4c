/*
 * Drives the add-or-edit master screen for one salon. showCounts stores salonId and masterId and
 * then calls hideProgress, which does the loading. With a masterId it loads the master plus the
 * categories into MasterLoadCallback; otherwise it loads only the categories into
 * MastersLoadCallback. showSaveResult looks up an existing master by phone and, through
 * setSelectedMaster, locks or unlocks the form. showEmployeeDetails validates the form, then
 * either saves the master and its schedules or creates an appointment for the master that was
 * found. The masters list, currency and selectedMaster are shared with the callbacks, which write
 * them directly.
 */
package app.salon.master

import app.base.BasePresenter2
import app.booking.FirstAdvertLoader
import app.booking.MasterCategoriesMerger
import app.booking.SalonUseCase
import app.country.Country as Country2
import app.domain.master.Master
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.result.Optional
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.digitsOnly
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import javax.inject.Inject
import observer.ViewCallbackObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MasterPresenter<T : MasterView>@Inject constructor(
    val repository: SalonUseCase,
    val resourceManager: ResourceProvider,
    userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resourceManager), SalonEmployeeView<T> {

    /**
     * -1 means not set yet; showCounts fills both ids before any request reads them.
     */
    var salonId: Int = -1
    /**
     * -1 selects add mode (isEditing false); any other value edits that employee.
     */
    var masterId: Int = -1
    /**
     * Categories with their sub-skills. The button visibility and skill validation read this list;
     * MastersLoadCallback replaces it, while setMasters refills it in place.
     */
    var masters: ArrayList<SkillCategory> = ArrayList()
    /**
     * Overwritten by MasterLoadCallback from the master's currencyId; stays UAE in add mode.
     */
    var currency: FQCurrency = Country2.UAE.currency
    @JvmField
    var selectedMaster: Master? = null
    /**
     * A Country rather than a currency, resolved once from the logged-in user's country code.
     */
    val userCurrency: Country2

    init {
        // An unknown code falls back to UAE; the value reaches the view only in add mode.
        userCurrency =
            Country2.CountryCodeResolver.fromCode(userPrefsManager.loggedInUserCountry) ?: Country2.UAE
    }

    /**
     * null restores the editable new-entry form. A master locks the name and phone, shows delete,
     * hides save and both add-skills controls, disables add and copies in the names.
     */
    fun setSelectedMaster(master: Master?) {
        selectedMaster = master
        view?.setDeleteVisible(selectedMaster != null)
        view?.setNameEditable(selectedMaster == null)
        view?.setPhoneEditable(selectedMaster == null)
        updateButtons(enabled = selectedMaster == null)
        view?.setSaveVisible(selectedMaster == null)
        view?.setAddEnabled(selectedMaster == null)

        master?.also {
            view?.setFirstName(it.firstName)
            view?.setLastName(it.lastName)
        }
    }

    val isEditing: Boolean
        get() = masterId != -1


    /**
     * A null list is ignored and leaves the current categories and view untouched.
     */
    fun setMasters(masters: List<SkillCategory>?) {
        if (masters == null) {
            return
        }

        // The -100 category gets its title from resources instead of the server's.
        masters.firstOrNull { it.id == -100 }?.also {
            it.title = resourceManager.getAnyMasterTitle()
        }

        this.masters.clear()
        this.masters.addAll(masters)

        // Only attached sub-skills of attached categories are kept. For example, attached A{x
        // attached, y not} and unattached B{z attached} give [x]; a null subSkills adds nothing.
        val allAttachedSkills = masters.filter { it.isAttached }
            .map {
                if (it.subSkills != null) {
                    it.subSkills!!.filter { subItem -> subItem.isAttached }
                } else {
                    emptyList()
                }
            }
            .fold(ArrayList<Skill>()) { skills, list ->
                skills.also { it.addAll(list) }
            }
        view?.showServices(ArrayList(allAttachedSkills), currency)
        updateButtons(enabled = true)
    }

    /**
     * The add-skills button and the add-skills icon are mutually exclusive: the button needs no
     * attached category, and the icon needs at least one. When enabled is false, both are hidden.
     */
    fun updateButtons(enabled: Boolean) {
        // For example, with one attached category and enabled true, the icon is shown and the
        // button hidden.
        val hasAttached = masters.any { it.isAttached }
        view?.setAddSkillsButtonVisible(enabled && !hasAttached)
        view?.setAddSkillsIconVisible(enabled && hasAttached)
    }

    /**
     * Despite the name, this pushes the current categories list to the view.
     */
    override fun showProgress() {
        masters.also {
            view?.showMasters(it)
        }
    }

    /**
     * Despite the name, this starts the screen's data load, using masterId to choose the edit or
     * add path.
     */
    override fun hideProgress() {
        if (isEditing) {
            view?.showProgress()
            view?.resetForm()
            setState(ViewState.PANEL)
            view?.setErrorPanelVisible(false)
            // Both requests must succeed; the zip emits one merged Master, or the error goes to
            // the error panel.
            repository.getSalonMaster(salonId, masterId)
                .zipWith(
                    repository.getSalonCategories3(
                        salonId = salonId,
                        includeMasters = false,
                        includeSchedules = true
                    ),
                    MasterCategoriesMerger
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MasterLoadCallback(this as MasterPresenter<MasterView>, resourceManager, view))


        } else {
            // Add mode loads only the categories, and this request has no subscribeOn.
            view?.setCurrency(userCurrency)
            updateButtons(enabled = true)
            setState(ViewState.PANEL)
            view?.setErrorPanelVisible(false)
            repository.getSalonCategories3(
                salonId = salonId,
                includeMasters = false, includeSchedules = true
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MastersLoadCallback(this as MasterPresenter<MasterView>, resourceManager, view))

            // Called right after subscribing, before the categories arrive.
            view?.finishLoading()
        }

    }

    /**
     * The first matching branch wins, so each check assumes the earlier ones failed. A null
     * isPhoneVerified counts as unverified. Names are skipped when an existing master was picked
     * in add mode. Skills are required when editing a master whose isMaster() is true, or when
     * adding someone new.
     */
    override fun showEmployeeDetails(
        isPhoneVerified: Boolean?,
        phone: String?,
        firstName: String,
        lastName: String,
        isMaster: Boolean,
        active: Boolean
    ) {
        val master = selectedMaster

        val isNewMaster = !isEditing
        val selectInAddedMode = !isEditing && master != null
        val isMasterWithAddedServices =
            (isEditing && master?.isMaster() == true) || (!isEditing && selectedMaster == null)

        when {
            isNewMaster && isPhoneVerified != true ->
                view?.showSuccess(resourceManager.getPhoneNotCheckedMessage())

            !selectInAddedMode && firstName.isBlank() ->
                view?.showSuccess(resourceManager.getFirstNameRequiredMessage())

            !selectInAddedMode && lastName.isBlank() ->
                view?.showSuccess(resourceManager.getLastNameRequiredMessage())

            isMasterWithAddedServices && masters.firstOrNull { it.isAttached } == null ->
                view?.showSuccess(resourceManager.getNoSkillsSelectedMessage())

            // A missing or blank phone ends here without any message.
            phone == null || phone.isBlank() -> {
            }

            isEditing || master == null -> {
                // when editing, the selected master's stored phone takes precedence
                val masterPhone = if (isEditing && master?.phone != null) {
                    master.phone!!
                } else {
                    phone.digitsOnly()
                }
                setState(ViewState.DIALOG)

                val request = if (isEditing) {
                    repository.updateMaster(
                        salonId,
                        masterId,
                        masterPhone,
                        firstName,
                        lastName,
                        isMaster,
                        active,
                        allMastersMaster = if (master?.isMaster() != true && masters.firstOrNull { it.isAttached } != null) true else null
                    )
                } else {
                    repository.addMaster(salonId, masterPhone, firstName, lastName, isMaster, active)
                }
                    .subscribeOn(Schedulers.io())

                // The save result passes through LoadSchedulesFunction and then
                // SaveSchedulesFunction before SalonEmployeeSubscriber sees it.
                request
                    .flatMap(LoadSchedulesFunction(this as MasterPresenter<MasterView>))
                    .flatMap(SaveSchedulesFunction(this as MasterPresenter<MasterView>))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SalonEmployeeSubscriber(this, resourceManager, view))
            }

            else -> {
                // Reached only in add mode with a master found by phone, so master is non-null
                // here.
                setState(ViewState.DIALOG)
                repository.createMasterAppointment(salonId, master.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AppointmentCallback(this as MasterPresenter<MasterView>, master, resourceManager, view))
            }
        }
    }

    /**
     * Acts only in add mode with a valid form; when editing or invalid, nothing happens.
     */
    override fun showSaveResult(
        formValid: Boolean,
        isPhoneVerified: Boolean?,
        phone: String?
    ) {
        val convertedPhone = phone.digitsOnly()
        when {
            !isEditing && formValid -> {
                // An unverified or blank phone clears any earlier selection instead of looking one
                // up.
                if (isPhoneVerified == true && !convertedPhone.isBlank()) {
                    view?.showSaving()
                    // The phone lookup is chained into FirstAdvertLoader and emits an Optional
                    // whose value may be null. A null value unlocks the form as well.
                    repository
                        .salonRepository.listMediaTags(salonId, convertedPhone)
                        .flatMap(FirstAdvertLoader(repository))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object: ViewCallbackObserver<Any>(resourceManager, view) {
                            override fun showError(error: String, throwable: Throwable) {
                                view?.hideLoading()
                                // A failed lookup leaves the form unlocked, as if no master was
                                // found.
                                setSelectedMaster(null)
                            }

                            override fun onSuccess(t: Any) {
                                val master = (t as Optional<Master>).value

                                view?.hideLoading()
                                setSelectedMaster(master)
                            }
                        })
                } else {
                    setSelectedMaster(null)
                }
            }
        }
    }

    override fun showSchedules(categories: ArrayList<SkillCategory>?) {
        // Goes through setMasters, so null is ignored and the services and buttons are refreshed.
        setMasters(categories)
    }

    override fun showCounts(salonId: Int, employeeId: Int) {
        // The ids must be stored before hideProgress, which reads them; an employeeId of -1 means
        // add mode.
        this.salonId = salonId
        masterId = employeeId
        hideProgress()
    }
}
