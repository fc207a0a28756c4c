package advert

import android.graphics.Bitmap
import app.advert.Advert
import app.base.BasePresenter2
import app.booking.AdvertHandler
import app.booking.EventRepository
import app.booking.SalonCategoriesUseCase
import app.booking.SalonUseCase
import app.booking.SearchUseCase
import app.booking.SkillsMarker
import app.booking.ui.DateTimeUtils
import app.cache.CategoryMapper
import app.model.CalendarWorkTime
import app.portfolio.model.PortfolioImage
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import javax.inject.Inject
import observer.ViewCallbackObserver

class AdvertCreatePresenter<T : AdvertSortView> @Inject constructor(
    private val advertRepository: SearchUseCase,
    private val salonRepository: SalonCategoriesUseCase,
    private val catalogRepository: EventRepository,
    val skillRepository: SalonUseCase,
    val resManager: ResourceProvider,
    private val userPrefsManager: LoginPrefs
) : AdvertView<T>, BasePresenter2<T>(null, resManager) {

    @set:JvmName("assignAdvert")
    var advert: Advert? = null
    /**
     * Images attached in this session. Entries whose selected flag is true count as removed:
     * showFirstImage skips them and showMessage does not count them as images.
     */
    private var images: ArrayList<PortfolioImage> = arrayListOf()
    var isEditMode: Boolean = false
    @set:JvmName("assignCategories")
    var categories: List<SkillCategory> = emptyList()
    /**
     * Null until setDate, applyAdvert or restoreState supplies a date. showMessage requires it for
     * SEARCH_MODEL and FREE_TIME.
     */
    private var selectedDate: LocalDateTime? = null
    /**
     * Filled by the io lookup in setAdvert or by restoreState. It is empty until then, so
     * index-based reads must check bounds first.
     */
    private var typeOptions: ArrayList<AdvertOption> = arrayListOf()
    /**
     * Index into typeOptions for the chosen type. Index 0 is SELECT_TYPE in both lists that
     * setAdvert builds. applyAdvert can set it to -1 when the advert's typeId matches no option.
     */
    private var lastSelectedPos: Int = 0

    /** The signed-in user's prefs, read by the category assigner. */
    val preferences: LoginPrefs get() = userPrefsManager

    /**
     * Shows the first image not marked selected. If the list is null or every image is marked, the
     * view switches to the add-image state.
     */
    private fun showFirstImage(images: List<PortfolioImage>?) {
        showImage(images?.find { !it.selected })
    }

    /**
     * A non-null image turns on the image and remove controls, and a null one turns on only the
     * add control, so exactly one of remove and add is visible.
     */
    private fun showImage(image: PortfolioImage?) {
        view?.setImageVisible(image != null)
        view?.setImage(image)
        view?.setRemoveImageVisible(image != null)
        view?.setAddImageVisible(image == null)
    }

    /**
     * Wraps the new photo, appends it to images and displays it at once.
     */
    override fun showPhoto(photo: Bitmap?, imageByteArray: ByteArray?) {
        PortfolioImage(bitmap = photo, bytes = imageByteArray).also {
            images.add(it)
            showImage(it)
        }
    }

    /**
     * Marks the most recently added image as selected, so validation and showFirstImage ignore it
     * from then on, and switches the view back to the add-image state. With an empty list only the
     * view changes.
     */
    override fun hideProgress() {
        val image = images.lastOrNull()
        image?.selected = true
        this@AdvertCreatePresenter.showImage(null)
    }

    /**
     * Stores the date and hands the formatted text to the view through showError.
     */
    override fun setDate(date: LocalDateTime) {
        selectedDate = date
        val formatEventTime = DateTimeUtils.formatEventTime(date, null)
        view?.showError(formatEventTime)
    }

    /**
     * A null list keeps the previous categories but still refreshes the visibility of the category
     * sections.
     */
    override fun setCategories(items: List<SkillCategory>?) {
        items?.run {
            this@AdvertCreatePresenter.categories = this
            view?.showCategoryItems(this)
        }
        updateCategoriesState()
    }

    /**
     * Visibility depends only on whether any category is attached. With none attached, only the
     * empty placeholder shows; otherwise the selected and edit sections show.
     */
    private fun updateCategoriesState() {
        val noSkill = categories.any { it.attached }.not()
        view?.setEmptyCategoriesVisible(noSkill)
        view?.setSelectedCategoriesVisible(noSkill.not())
        view?.setEditCategoriesVisible(noSkill.not())
    }

    override fun showCategoryPicker() {
        view?.clearError()
        // Admins search by salon and everyone else by their own user id, so exactly one of
        // masterId and salonId is non-null.
        val masterId = if (userPrefsManager.isLoggedInUserAdmin().not()) userPrefsManager.loggedInUserId else null
        val salonId = if (userPrefsManager.isLoggedInUserAdmin()) userPrefsManager.loggedInSalonId else null
        val date = DateTimeUtils.now().toLocalDate().toString()
        // Attached sub-skills are split by isSalonService: plain skills go to skillIds and salon
        // services to salonServicesIds. Category -100 is dropped from the first list only.
        val skillIds = categories.filter { it.attached && it.id != -100 }
            .mapNotNull { category ->
                category.subSkills?.filter { skill -> skill.isAttached && skill.isSalonService.not() }
                    ?.map { it.id }
            }
            .flatten()
        val salonServicesIds = categories.filter { it.attached }
            .mapNotNull { category ->
                category.subSkills?.filter { skill -> skill.isAttached && skill.isSalonService }
                    ?.map { it.id }
            }
            .flatten()
        // searchEvents may return null, and in that case nothing is subscribed.
        catalogRepository.searchEvents(
            masterId,
            salonId,
            date,
            null,
            skillIds,
            salonServicesIds,
            null
        )?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : ViewCallbackObserver<CalendarWorkTime>(
                resources = resManager, view = view
            ) {
                // On success the view is finished and receives the current selectedDate together
                // with the returned work time.
                override fun onSuccess(t: CalendarWorkTime) {
                    view?.onFinish()
                    view?.showSlotDate(selectedDate, t)
                }
            })
    }

    /**
     * Re-shows the type options with the current selection index.
     */
    override fun showDatePicker() {
        view?.showItemAt(typeOptions, lastSelectedPos)
    }

    override fun showLoading() {
        updateCategoriesState()
    }

    override fun clearForm() {
        // The view gets a new list, but the SkillCategory objects inside it are the same ones the
        // presenter holds.
        view?.updateCategories(ArrayList(categories))
    }

    override fun setAdvert(advert: Advert?) {
        // typeOptions is filled asynchronously once the io lookup completes. SELECT_TYPE is always at index
        // 0, so the default lastSelectedPos of 0 means no type is chosen yet.
        advertRepository.profileSource.isWorkAtHome()
            .subscribeOn(Schedulers.io())
            .map { workAtHome ->
                if (workAtHome.not() && userPrefsManager.isLoggedInUserAdmin().not()) {
                    // Non-admins who do not work at home get three options, and everyone else gets
                    // five. For example, index 1 means DISCOUNT in the short list but SEARCH_MODEL
                    // in the long one. The error consumer is empty, so on failure typeOptions
                    // keeps its previous value.
                    arrayListOf(AdvertOption.SELECT_TYPE, AdvertOption.DISCOUNT, AdvertOption.BEAUTY_POST)
                } else
                    arrayListOf(
                        AdvertOption.SELECT_TYPE,
                        AdvertOption.SEARCH_MODEL,
                        AdvertOption.DISCOUNT,
                        AdvertOption.FREE_TIME,
                        AdvertOption.BEAUTY_POST
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ typeOptions = it }, { })
            .also { disposables.add(it) }


        // Admin path: the salon's categories and its own service skills are loaded in parallel,
        // and the matching sub-skills are then marked as attached.
        if (userPrefsManager.isLoggedInUserAdmin()) {
            //get salon categories
            val adminSalonCategories = salonRepository.salonRepository.getSalonCategories(
                userPrefsManager.loggedInSalonId, null, null
            ).subscribeOn(Schedulers.io())
            //get own salon service skills
            val adminSalonSkills = salonRepository.salonRepository.getSalonSkills(
                userPrefsManager.loggedInSalonId, null, null
            ).subscribeOn(Schedulers.io())
            // zip emits only after both requests succeed. If either request fails, the observer's
            // error handling runs and nothing below executes.
            Single.zip(
                adminSalonCategories, adminSalonSkills, BiFunction<List<SkillCategory>, List<Skill>, Pair<List<SkillCategory>, List<Skill>>> { salonSkills, salonCustomSkills ->
                    Pair(salonSkills, salonCustomSkills)
                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<Pair<List<SkillCategory>, List<Skill>>>(
                    resources = resManager, view = view
                ) {
                    override fun onSuccess(t: Pair<List<SkillCategory>, List<Skill>>) {
                        // Each sub-skill whose id appears in the salon's own skill list becomes
                        // ATTACHED. Unlike the non-admin path, category.attached is not set here.
                        skillRepository.getSkillsForCategories(t.first)
                            .map { categories ->
                                categories.forEach { category ->
                                    category.subSkills?.filter { skill -> t.second.any { it.id == skill.id } }
                                        ?.forEach { it.state = SkillState.ATTACHED }
                                }
                                categories
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ViewCallbackObserver<List<SkillCategory>>(
                                resources = resManager, view = view
                            ) {
                                override fun onSuccess(t: List<SkillCategory>) {
                                    categories = t
                                    // advert here is the setAdvert parameter, which shadows the
                                    // property. Edit mode is entered only when a non-null advert
                                    // was passed in.
                                    advert?.let { advertInfo ->
                                        isEditMode = true
                                        this@AdvertCreatePresenter.advert = advertInfo

                                        this@AdvertCreatePresenter.applyAdvert()
                                    }
                                    view?.onFinish()
                                }
                            })
                    }
                })
        } else {
            // Non-admin path: categories are first marked by SkillsMarker, then marked again below
            // by matching ids against the advert's skills.
            val advertSkills = advert?.skills.orEmpty()
            advertRepository.categoryRepository.getSkillCategories(false)
                .map(SkillsMarker(advertSkills))
                .subscribeOn(Schedulers.io())
                .map { categories ->
                    //check attached skills in advert
                    advert?.skills?.forEach { advertSkill ->
                        categories.forEach { category ->
                            category.subSkills?.find { it.id == advertSkill.id }?.run {
                                // A category becomes attached as soon as one of its sub-skills
                                // matches. For example, advert skills {7} and a category holding
                                // sub-skill 7 leave that skill ATTACHED and the category attached.
                                this.state = SkillState.ATTACHED
                                category.attached = true
                            }
                        }
                    }
                    return@map categories
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ViewCallbackObserver<List<SkillCategory>>(
                    resources = resManager, view = view
                ) {
                    // The subscription handle is kept in disposables, as the submit request does.
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Because showError is overridden, a failed load also never reaches onFinish.
                    override fun showError(error: String, ex: Throwable) {
                        // loading errors are ignored here
                    }

                    override fun onSuccess(t: List<SkillCategory>) {
                        categories = t
                        advert?.let {
                            isEditMode = true
                            this@AdvertCreatePresenter.advert = it
                            this@AdvertCreatePresenter.applyAdvert()
                        }
                        view?.onFinish()
                    }
                })

        }
    }

    /**
     * Copies the held advert into presenter state and the view. It relies on typeOptions already
     * being loaded: if the io lookup has not completed, indexOfFirst gives -1 and no type is
     * selected.
     */
    fun applyAdvert() {
        //set advert values
        advert?.images?.firstOrNull { !it.selected }?.let {
            images = arrayListOf(it)
        }

        selectedDate = DateTimeUtils.parseDateTime(advert?.date)
        view?.showTitle(advert?.title)
        view?.showCategoryItems(categories)
        this@AdvertCreatePresenter.showFirstImage(advert?.images)
        view?.showError(DateTimeUtils.formatEventTime(DateTimeUtils.parseDateTime(advert?.date), null))
        // With typeOptions [SELECT_TYPE, DISCOUNT, BEAUTY_POST] and an advert typeId matching
        // DISCOUNT, the result is 1. With no match the result is -1, which the range check below
        // skips.
        lastSelectedPos = typeOptions.indexOfFirst {
            it.id == advert?.typeId
        }
        if (lastSelectedPos in typeOptions.indices) selectType(lastSelectedPos)
        view?.showNoResults()
        if (advert?.isHidden == true) view?.hideKeyboard()
        view?.showEmptyState()
        updateCategoriesState()
    }

    override fun getState(): AdvertState {
        // Images travel through CategoryMapper.images rather than the returned state, and
        // advert.images is cleared. restoreState puts them back, so the two calls are meant to be
        // used as a pair.
        CategoryMapper.images = images
        advert?.images = null
        return AdvertState(
            advert = advert,
            categories = ArrayList(categories),
            edit = isEditMode,
            date = DateTimeUtils.formatServerDateTime(selectedDate),
            selectedTypePos = lastSelectedPos,
            advertTypes = typeOptions
        )
    }

    override fun restoreState(
        advert: Advert?,
        categories: List<SkillCategory>?,
        isEditMode: Boolean,
        selectedDate: String?,
        selectedPosition: Int,
        typeOptions: ArrayList<AdvertOption>
    ) {

        // The stashed images are taken once and the holder is cleared, so a second restore without
        // another getState keeps the current images.
        CategoryMapper.images?.also {
            images = ArrayList(it)
            CategoryMapper.images = null
        }

        // Reattaches the images that getState removed from the advert.
        advert?.images = images
        this.advert = advert
        this.categories = categories ?: arrayListOf()
        this.isEditMode = isEditMode
        this.selectedDate = DateTimeUtils.parseDateTime(selectedDate)
        this.lastSelectedPos = selectedPosition
        this.typeOptions = typeOptions
        view?.showCategoryItems(this.categories)
        showFirstImage(images)
        val formatEventTime = DateTimeUtils.formatEventTime(this.selectedDate, null)
        view?.showError(formatEventTime)
        // Out-of-range positions, such as -1 or any index into an empty list, skip selectType.
        if (this.lastSelectedPos in this.typeOptions.indices) selectType(this.lastSelectedPos)
        if (isEditMode) {
            view?.showNoResults()
            view?.showEmptyState()
        }
        updateCategoriesState()
    }

    /**
     * Checks run in order: images, type, text, then date and categories for SEARCH_MODEL and
     * FREE_TIME. The first failing check shows its message and returns without submitting.
     */
    override fun showMessage(text: String, isFree: Boolean) {

        // True when at least one image is not marked selected. When no such image exists,
        // noImageMessage is shown.
        val notValidImages = images.any { !it.selected }

        when {

            notValidImages.not() -> view?.showInfo(resManager.noImageMessage())
            else -> {
                // An index outside typeOptions, such as -1 or any index into an empty list, is
                // treated as no type chosen.
                val advertOption = typeOptions.getOrNull(lastSelectedPos) ?: run {
                    view?.showInfo(resManager.selectTypeMessage())
                    return
                }

                if (advertOption == AdvertOption.SELECT_TYPE) {
                    view?.showInfo(resManager.selectTypeMessage())
                    return@showMessage
                }

                if (text.isBlank()) {
                    view?.showInfo(resManager.emptyTextMessage())
                    return@showMessage
                }

                if (advertOption == AdvertOption.SEARCH_MODEL || advertOption == AdvertOption.FREE_TIME) {
                    if (selectedDate == null) {
                        view?.showInfo(resManager.selectDateMessage())
                        return@showMessage
                    }

                    val notSelected = categories.none { it.attached }
                    if (notSelected) {
                        view?.showInfo(resManager.selectCategoryMessage())
                        return@showMessage
                    }
                }

                view?.clearError()

                // New adverts go through createAdvert. In edit mode the held advert is changed in
                // place and sent to updateAdvert.
                val advertResultObservable: Single<Advert>? =
                    if (isEditMode.not()) {

                        // A date is sent only for SEARCH_MODEL and FREE_TIME; every other type
                        // sends null.
                        val date =
                            if (typeOptions[lastSelectedPos] == AdvertOption.SEARCH_MODEL || typeOptions[lastSelectedPos] == AdvertOption.FREE_TIME) {
                                DateTimeUtils.formatServerDateTime(
                                    selectedDate
                                )
                            }
                            else null

                        // BEAUTY_POST always sends free as false, whatever isFree says.
                        val free = if (typeOptions[lastSelectedPos] != AdvertOption.BEAUTY_POST) isFree else false
                        advertRepository.searchRepository.createAdvert(
                            typeOptions[lastSelectedPos].serverStr,
                            date,
                            free,
                            text.trim(),
                            categories,
                            images
                        ).subscribeOn(Schedulers.io()).map(AdvertHandler(advertRepository))
                    } else {
                        // free is stored as 1 or 0, and an empty formatted date becomes null. When
                        // advert is null, no request is built.
                        advert?.apply {
                            this.text = text
                            free = if (isFree) 1 else 0
                            images = this@AdvertCreatePresenter.images
                            date = DateTimeUtils.formatServerDateTime(selectedDate).ifEmpty { null }
                        }?.let {
                            advertRepository.updateAdvert(it, categories)
                        }
                    }

                // A null observable means nothing is sent and no message is shown.
                advertResultObservable?.let {
                    it.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ViewCallbackObserver<Advert>(resManager, view) {
                            override fun onSubscribe(d: Disposable) {
                                disposables.add(d)
                            }

                            // On success the view is finished and its advert list is cleared.
                            override fun onSuccess(t: Advert) {
                                view?.onFinish()
                                view?.clearAdverts()
                            }
                        })
                }
                return@showMessage
            }
        }
    }

    /**
     * position must be a valid index into typeOptions, because the lookups below throw otherwise.
     * Callers in this class check the range first.
     */
    override fun selectType(position: Int) {

        lastSelectedPos = position

        // Filters are enabled only for the two types that also require a date and a category.
        val filtersEnabled = typeOptions[position].let {
            it == AdvertOption.SEARCH_MODEL ||
                    it == AdvertOption.FREE_TIME
        }

        typeOptions[position].let { it ->
            view?.showAdvertOption(it, it != AdvertOption.SELECT_TYPE)
            view?.setFilterEnabled(filtersEnabled)
            // The list is hidden only for BEAUTY_POST.
            view?.setListVisible(it != AdvertOption.BEAUTY_POST)
        }
    }
}
