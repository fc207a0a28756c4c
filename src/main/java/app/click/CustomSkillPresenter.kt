/*
 * Drives the screen that creates, edits and removes a custom skill. loadData must run first,
 * because it sets primaryId, secondaryId and skillId. Those ids decide whether saveSkill and
 * removeSkill call the hair-skill methods (primaryId set, secondaryId -1) or the plain ones, and
 * whether a save edits (skillId not -1) or creates. The groups list is shared with SkillListMapper
 * and both callback classes, which fill it. The duration and price handlers only normalise user
 * input and push it back to the view.
 */
package app.click

import app.base.BasePresenter2
import app.booking.CategoryUpdater
import app.booking.SalonCategoriesUseCase
import app.booking.ui.PriceFormatter
import app.country.Country
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SalonSkills
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import java.math.RoundingMode
import java.text.DecimalFormat
import javax.inject.Inject
import observer.ViewCallbackObserver
import observer.ViewObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomSkillPresenter<T : CustomSkillView?>
@Inject constructor(
    val skillRepository: SalonCategoriesUseCase,
    private val resources: ResourceProvider, userPrefsManager: LoginPrefs
) : BasePresenter2<T>(null, resources), CustomSkillPresenterContract<T> {

    /**
     * Holds the last loaded or saved skill; saveSkill's error path checks it to decide whether to
     * go back into edit mode.
     */
    var customSkill: SalonSkills? = null
    var selectedGroup: SkillCategory? = null
    private val currencyId: Int
    private var firstDuration: Boolean
    val priceFormat: DecimalFormat
    /**
     * -1 means unset; only loadData assigns primaryId and secondaryId, and the pair selects
     * between hair and plain repository calls.
     */
    var primaryId = -1
        private set
    var secondaryId = -1
        private set
    /**
     * -1 marks a new skill. Loading or saving an existing skill replaces it with the real id, so
     * the next save edits instead of creating.
     */
    var skillId = -1
    var groups: MutableList<SkillCategory?> = ArrayList()

    override fun loadData(primaryId: Int, secondaryId: Int, skillId: Int) {
        this.primaryId = primaryId
        this.secondaryId = secondaryId
        this.skillId = skillId
        // Falls back to the UAE currency badge when the stored currency id maps to no FQCurrency.
        view?.showCurrency((FQCurrency.fromId(currencyId) ?: Country.UAE.currency).badge)
        // Editing loads the categories, then the skill itself through SkillListMapper. Creating
        // needs only the categories.
        if (skillId != -1) {
            skillRepository.repository.getSkillCategories()
                .flatMap(SkillListMapper(this as CustomSkillPresenter<CustomSkillView?>, skillId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    CustomSkillLoadCallback(this as CustomSkillPresenter<CustomSkillView?>, resources, view)
                )
        } else {
            skillRepository.repository.getSkillCategories()
                .subscribe(SkillListCallback(this as CustomSkillPresenter<CustomSkillView?>, resources, view))
        }
    }

    // Snaps the entered duration to the nearest multiple of 5 minutes.
    override fun onDurationEntered(durationString: String) {
        val duration = durationString.toIntOrNull() ?: 0
        // Ties cannot occur for whole numbers, so rint acts as plain rounding. For example, 62
        // becomes 60 and 63 becomes 65; 60 is left alone, and the view is not rewritten.
        val rounded = Math.rint(duration / 5.0).toInt() * 5
        if (duration != rounded) view?.showDuration(rounded.toString())
    }


    override fun onGroupSelected(position: Int) {
        selectedGroup = groups.getOrNull(position)
        view?.showGroupName(selectedGroup?.titleOrEmpty)
    }

    override fun finishScreen() {
        if (groups.isNotEmpty()) {
            val groupNames = ArrayList(groups.map { it?.titleOrEmpty })
            // The index is -1 when no group's id equals the selected group's id.
            val selected = groups.indexOfFirst { it?.id == selectedGroup?.id }
            view?.showGroupList(groupNames, selected)
        }
    }

    override fun onCategoriesSelected(groups: List<SkillCategory?>?) {
        // A null list returns early and keeps the current groups. Otherwise the list is copied, so
        // later changes to the caller's list do not reach it.
        this.groups = groups?.let { ArrayList(it) } ?: return
    }

    override fun onDurationChanged(new: String?, old: String?, durationString: String?) {
        // The three pieces are joined before parsing, with null treated as empty. For example,
        // "1", "20" and null give 120, and "999" is capped at 480. Text that is not a number gives
        // 0.
        val duration = (((new ?: "") + (old ?: "") + (durationString ?: "")).toIntOrNull()
            ?: 0)
            .let { if (it > 480) 480 else it }

        view?.setHasDuration(duration > 0)
        // The "30" default appears only on the first call with no duration; afterwards an empty
        // duration leaves the field blank.
        view?.showDuration(if (duration > 0) "$duration" else if (firstDuration) "30" else "")

        view?.showDurationHint(if (duration <= 0) resources.durationHint() else "")

        view?.setSubmitEnabled(duration > 0)

        view?.refreshDuration()
        // Cleared after the first call, so the "30" default can be shown only once per presenter.
        firstDuration = false
    }

    override fun increaseDuration(durationString: String) {
        var duration = durationString.toIntOrNull() ?: 0
        // The 480 check is made before the 15-minute step. setHasDuration(true) runs whenever the
        // value is positive, even if no step was taken.
        if (duration < 480) {
            duration += 15
            view?.showDuration(duration.toString())
            view?.refreshDuration()
        }
        if (duration > 0) view?.setHasDuration(true)
    }

    override fun decreaseDuration(durationString: String) {
        var duration = durationString.toIntOrNull() ?: 0
        if (duration > 0) {
            duration -= 15
            // Clamps to zero, so 10 becomes "" rather than -5, and the duration flag is turned
            // off.
            if (duration < 0) duration = 0
            view?.showDuration(if (duration > 0) duration.toString() else "")

            view?.refreshDuration()
            if (duration == 0) view?.setHasDuration(false)
        }
    }

    override fun showProgress() {
        // Cached groups are shown directly. The repository is queried only while the list is
        // empty, and the result is cached for the next call.
        if (groups.isNotEmpty()) view?.showGroups(ArrayList(groups))
        else {
            dispatchState(ViewState.DIALOG)
            skillRepository.repository.getSkillCategories()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Any>(resources, view) {
                    override fun showError(error: String, ex: Throwable) {
                        // Both callbacks call setState(DIALOG) to pair with the
                        // dispatchState(DIALOG) made before the request.
                        setState(ViewState.DIALOG)
                        super.showError(error, ex)
                    }

                    override fun onSuccess(value: Any) {
                        val savedGroups = value as List<SkillCategory?>
                        setState(ViewState.DIALOG)
                        groups = ArrayList(savedGroups)
                        this@CustomSkillPresenter.view?.showGroups(ArrayList(groups))
                    }
                })
        }
    }

    override fun saveSkill(title: String, description: String, price: String, durationString: String) {
        // Validation stops at the first failure, in this order: title, price, then duration. A
        // price such as "abc" parses to 0.0 and shows the empty-price message.
        if (title.isBlank()) view?.showMessage(resources.emptyTitleError())
        else if ((price.toDoubleOrNull() ?: 0.0) == 0.0) view?.showMessage(resources.emptyPriceError())
        else if ((durationString.toIntOrNull() ?: 0) == 0) view?.showMessage(resources.emptyDurationError())
        else {
            dispatchState(ViewState.DIALOG)
            (if (skillId != -1) {
                // primaryId set with secondaryId -1 selects the hair-skill call keyed by
                // primaryId; any other pair uses the call keyed by secondaryId.
                if (primaryId != -1 && secondaryId == -1) {
                    skillRepository.editHairSkill(
                        primaryId, skillId, title, description,
                        selectedGroup?.uid, (price.toDoubleOrNull() ?: 0.0), (durationString.toIntOrNull() ?: 0)
                    )
                } else skillRepository.editSkill(secondaryId, skillId, title, description,
                    selectedGroup?.uid, (price.toDoubleOrNull() ?: 0.0), (durationString.toIntOrNull() ?: 0))
            } else if (primaryId != -1 && secondaryId == -1) {
                skillRepository.createHairSkill(
                    primaryId, title, description,
                    selectedGroup?.uid, (price.toDoubleOrNull() ?: 0.0), (durationString.toIntOrNull() ?: 0)
                )
            } else skillRepository.createSkill(secondaryId, title, description,
                selectedGroup?.uid, (price.toDoubleOrNull() ?: 0.0), (durationString.toIntOrNull() ?: 0))
                    )
                .subscribeOn(Schedulers.io())
                .map(CategoryUpdater(primaryId, secondaryId, skillRepository))
                .map { savedSkill: SalonSkills ->
                    customSkill = savedSkill
                    // Storing the saved id lets a second save on the same screen edit this skill
                    // instead of creating a duplicate.
                    skillId = savedSkill.id
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Any>(resources, view) {
                    override fun showError(error: String, ex: Throwable) {
                        super.showError(error, ex)
                        setState(ViewState.DIALOG)
                        // When a skill was loaded or saved earlier, the form goes back to its
                        // locked edit state after the error.
                        if (customSkill != null) enterEditMode(this@CustomSkillPresenter)
                    }

                    override fun onSuccess(value: Any) {
                        setState(ViewState.DIALOG)
                        this@CustomSkillPresenter.view?.showSavedSkill(customSkill)
                    }
                })
        }
    }

    override fun removeSkill() {
        dispatchState(ViewState.DIALOG)
        (if (primaryId != -1 && secondaryId == -1)
            skillRepository.deleteHairSkill(primaryId, skillId)
        else skillRepository.deleteSkill(secondaryId, skillId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resources, view) {
                override fun onComplete() {
                    setState(ViewState.DIALOG)
                    // Reports the removed skill's id to the view once the delete completes.
                    this@CustomSkillPresenter.view?.showSkillSaved(skillId)
                }

                override fun showError(error: String, ex: Throwable) {
                    super.showError(error, ex)
                    setState(ViewState.DIALOG)
                }
            })
    }

    override fun onPriceChanged(title: String?, description: String?, timeString: String?, priceString: String?) {
        // Only the second element of the pair from calculatePrice is shown.
        view?.showPrice(
            PriceFormatter.calculatePrice(
                title,
                timeString,
                priceString,
                priceFormat
            ).second
        )
        view?.refreshPrice()
    }

    override fun onSkillSelected(skill: Skill) {
        // Deselecting resets the skill to NORMAL, then recomputes the parent group's attached flag
        // from its remaining sub-skills. The flag becomes false when subSkills is null.
        skill.state = SkillState.NORMAL
        groups.find { it?.id == skill.parentSkillId }
            ?.run { attached = subSkills?.any { it.isAttached } == true }
    }

    init {
        selectedGroup = null
        groups = ArrayList()
        // The currency id is read once, at construction, and is reused by every loadData call.
        currencyId = userPrefsManager.loggedInUserCurrencyId
        firstDuration = true
        // With "0.#" and RoundingMode.DOWN, 12.99 formats as "12.9" and 12.0 as "12": one decimal
        // at most, always truncated.
        priceFormat = DecimalFormat("0.#")
        priceFormat.roundingMode = RoundingMode.DOWN
    }

    companion object {
        /**
         * Locks the form while showing the loading state and the saved marker. The load and save
         * callbacks call it to present an existing skill.
         */
        fun <T : CustomSkillView?> enterEditMode(presenter: CustomSkillPresenter<T>) {
            presenter.view?.setLoading(true)
            presenter.view?.setFormEnabled(false)
            presenter.view?.showSaved()
        }

        /**
         * Reverses only the loading and form-enabled flags; whatever showSaved displayed is left
         * to the view.
         */
        fun <T : CustomSkillView?> exitEditMode(presenter: CustomSkillPresenter<T>) {
            presenter.view?.setLoading(false)
            presenter.view?.setFormEnabled(true)
        }
    }

    /** A focused duration field gets its cursor after the text. */
    fun onDurationFocusChanged(hasFocus: Boolean) {
        if (hasFocus) view?.refreshDuration()
    }
}
