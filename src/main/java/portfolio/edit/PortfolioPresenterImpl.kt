package portfolio.edit

import android.graphics.Bitmap
import app.base.BasePresenter2
import app.booking.ProfileRepository
import app.dialogs.SelectImageFragment
import app.portfolio.model.Portfolio
import app.portfolio.model.PortfolioImage
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.search2.ResultKind
import app.service.BookmarkService
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.ui.dialog.ViewState
import com.selbenia.feelqueen.domain.entity.portfolio.PortfolioType
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import format.DistanceFormatter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import observer.ViewCallbackObserver
import observer.ViewObserver
import javax.inject.Inject

/**
 * The portfolio work form (NewPortfolioActivity): a new work or workplace of a master or salon,
 * or an existing one to edit or delete. Holds the images, the tags and the mode; saving sends them
 * through SavePortfolioFunction / UpdatePortfolioTagsFunction and hands the saved work back to the
 * screen.
 */
class PortfolioPresenterImpl<T : PortfolioEditContract> @Inject constructor(
    val skillMergeTask: ProfileRepository,
    private val resources: ResourceProvider,
    val userPrefs: LoginPrefs
) : BasePresenter2<T>(skillMergeTask, resources), PortfolioEditView<T> {

    enum class PortfolioViewMode { NEW, EDIT }

    var serviceProviderType: ResultKind = ResultKind.USER
    var portfolio: Portfolio? = null
    var type: PortfolioType = PortfolioType.PORTFOLIO
    var viewMode: PortfolioViewMode = PortfolioViewMode.NEW
    var images: ArrayList<PortfolioImage> = ArrayList()
    private var categories: ArrayList<SkillCategory> = ArrayList()
    private var title: String? = null

    /** The portfolios this form saved in this session (the one being edited). */
    val portfolios: List<Portfolio> get() = listOfNotNull(portfolio)
    val user: LoginPrefs get() = userPrefs

    /** The signed-in session: a salon's work is saved under its salon id. */
    inner class Session {
        fun getId(): Int = userPrefs.getLoggedInSalonId()
    }

    val session = Session()

    /** The texts this form shows, under the name the update subscriber reads. */
    val messages: PortfolioPresenterImpl<T> get() = this

    fun getUpdateMasterPortfolioMessage(): String = resources.updatePortfolio

    fun setViewState(state: ViewState) = setState(state)

    /**
     * Keeps the saved work in the local store, then hands its images to the grid through
     * CategoryMapper.V1 so that the result intent carries the work without them.
     */
    fun cachePortfolio(portfolio: Portfolio) {
        skillMergeTask.portfolioRepository.updateBookmark(portfolio)
        md.CategoryMapper.V1 = portfolio.images
        portfolio.images = null
    }

    override fun showPortfolio(
        title: String?,
        portfolio: Portfolio?,
        fixedTags: List<SkillCategory>?,
        viewMode: PortfolioViewMode,
        buttonTitle: String?,
        type: PortfolioType
    ) {
        serviceProviderType = ResultKind.values().firstOrNull { it.value == title } ?: ResultKind.USER
        this.portfolio = portfolio
        this.viewMode = viewMode
        this.type = type
        this.title = buttonTitle
        categories = ArrayList(fixedTags.orEmpty())
        images = ArrayList(portfolio?.images.orEmpty())
        render()
    }

    override fun showPortfolioDetails(name: String?, year: Int, portfolio: Portfolio?, details: String?, position: Int?) {
        // One's own work comes by its id ([year]) and is read from the store.
        val portfolio = portfolio ?: skillMergeTask.portfolioRepository.pageBookmarkFolders(year).blockingFirst().value
        serviceProviderType = ResultKind.values().firstOrNull { it.value == name } ?: ResultKind.USER
        this.portfolio = portfolio
        viewMode = if (portfolio == null) PortfolioViewMode.NEW else PortfolioViewMode.EDIT
        type = details?.let { PortfolioType.valueOf(it) }
            ?: PortfolioType.fromStr(portfolio?.type)
            ?: PortfolioType.PORTFOLIO
        title = portfolio?.title
        categories = tagged(portfolio?.tags.orEmpty(), skillMergeTask.skillsService.getSkillCategories(false).blockingGet())
        images = ArrayList(portfolio?.images.orEmpty())
        render()
        // A new work may open straight on the camera (0) or the gallery (1).
        val source = view as? SelectImageFragment.OnImageSourceListener
        when (position) {
            0 -> source?.onTakePhoto()
            1 -> source?.onPickFromGallery()
        }
    }

    private fun render() {
        val view = view ?: return
        view.showNewImageDialog(resources.addPortfolioWorkExampleDescriptionHint)
        title?.let { view.showEditImageDialog(it) }
        view.showErrorMessage(
            if (type == PortfolioType.WORKPLACE) resources.addPortfolioWorkPlaceDescriptionHint
            else resources.addPortfolioWorkDescriptionLabel
        )
        view.setProgressVisible(true)
        view.hideLoading()
        view.showEmptyState()
        view.setDeleteEnabled(viewMode == PortfolioViewMode.EDIT)
        view.setTagsEnabled(type == PortfolioType.PORTFOLIO)
        view.showValidationError()
        renderImages()
        renderTags()
    }

    private fun visibleImages() = ArrayList(images.filterNot { it.selected })

    private fun renderImages() {
        val view = view ?: return
        val shown = visibleImages()
        view.showImages(shown)
        view.setAddImageEnabled(shown.isEmpty())
        view.setInputEnabled(shown.isNotEmpty())
        view.setSaveButtonVisible(shown.isNotEmpty())
        view.showImageSection()
        if (shown.isNotEmpty()) view.showImageCount(shown.size - 1)
    }

    private fun renderTags() {
        val view = view ?: return
        view.showTags(categories)
        view.setPublishEnabled(categories.isEmpty())
        view.setSaveEnabled(categories.isNotEmpty())
    }

    override fun showCategories(tags: List<SkillCategory>?) {
        categories = ArrayList(tags.orEmpty())
        renderTags()
    }

    /** A tag was removed on the screen: the buttons follow the tags that are left. */
    override fun showSaveSuccess() = renderTags()

    /** [tags] in their catalog groups, ticked, as the form and the picker show them. */
    private fun tagged(tags: List<Skill>, groups: List<SkillCategory>): ArrayList<SkillCategory> =
        ArrayList(DistanceFormatter.buildCategories(tags, groups)).also { DistanceFormatter.markSelectedSkills(it, tags) }

    /** Opens the tag picker over her services, the current tags ticked. */
    override fun showLoading() {
        val tags = categories.flatMap { it.subSkills.orEmpty() }.filter { it.isAttached }
        skillMergeTask.skillsService.getSkillCategories(false)
            .zipWith(skillMergeTask.userRepository.listAccountGroups(userPrefs.getLoggedInUserId()),
                BiFunction { catalog: List<SkillCategory>, own: List<PivotedSkill> ->
                    own.forEach { it.state = SkillState.NORMAL }
                    ArrayList(DistanceFormatter.buildCategories(own, catalog)).also { DistanceFormatter.markSelectedSkills(it, tags) }
                })
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<ArrayList<SkillCategory>>(resources, view) {
                override fun onSuccess(t: ArrayList<SkillCategory>) {
                    view?.showCategoryList(t)
                }
            })
    }

    /** Asks the screen for a new image. */
    override fun showTagsDialog() {
        (view as? SelectImageFragment.OnImageSourceListener)?.onPickFromGallery()
    }

    override fun showPreviewImage(bitmap: Bitmap?, byteArray: ByteArray) {
        images.add(PortfolioImage(bytes = byteArray))
        renderImages()
    }

    /** A stored image is marked for deletion on save; a new one is dropped. */
    override fun removeImage(position: Int, image: PortfolioImage?) {
        image ?: return
        if (image.id != -1) image.selected = true else images.remove(image)
        renderImages()
    }

    private fun tagNames(): List<String> = categories.tagNames()

    /** Saves the work under [message], the title typed in. */
    override fun showErrorMessage(message: String?) {
        if (visibleImages().isEmpty()) {
            view?.showInfo(resources.attachImages)
            return
        }
        val old = portfolio
        val edited = Portfolio(
            id = old?.id ?: -1,
            userId = old?.userId ?: userPrefs.getLoggedInUserId(),
            salonId = old?.salonId ?: userPrefs.getLoggedInSalonId(),
            title = message,
            description = old?.description,
            tags = old?.tags,
            localTags = if (old == null) tagNames() else old.tags.orEmpty().map { it.id.toString() },
            images = images,
            type = type.str
        )
        dispatchState(ViewState.DIALOG)
        val self = this as PortfolioPresenterImpl<PortfolioEditContract>
        val screen = view as PortfolioEditContract
        if (old == null) {
            @Suppress("UNCHECKED_CAST")
            val request = SavePortfolioFunction(self)(edited) as Observable<Portfolio>
            request.firstOrError().observeOn(AndroidSchedulers.mainThread())
                .subscribe(SavePortfolioSubscriber(self, resources, screen))
        } else {
            @Suppress("UNCHECKED_CAST")
            val request = UpdatePortfolioTagsFunction(self, edited)(categories) as Observable<Portfolio>
            request.firstOrError().observeOn(AndroidSchedulers.mainThread())
                .subscribe(UpdatePortfolioSubscriber(self, resources, screen))
        }
    }

    /** Deletes the work being edited; the screen then closes with the deleted result. */
    override fun hideProgress() {
        val old = portfolio ?: return
        val repository = skillMergeTask.portfolioRepository
        val request = if (serviceProviderType == ResultKind.SALON) repository.removeBookmark(old.salonId, old.id)
        else repository.clearBookmarkFolder(old.id)
        dispatchState(ViewState.DIALOG)
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewObserver(resources, view) {
                override fun onComplete() {
                    setState(ViewState.DIALOG)
                    repository.deleteBookmark(old)
                    view?.showUnsavedChanges()
                }

                override fun showError(error: String, ex: Throwable) {
                    setState(ViewState.DIALOG)
                    super.showError(error, ex)
                }
            })
    }

    override fun getState(): PortfolioState? =
        PortfolioState(serviceProviderType, portfolio, ArrayList(categories), viewMode, type)

    companion object {
        /** The portfolios as they go back to a caller (a copy of the list). */
        @JvmStatic
        fun mapPortfolios(portfolios: List<Portfolio>): List<Portfolio> = ArrayList(portfolios)

        @JvmStatic
        fun userIdOf(prefs: LoginPrefs): Int = prefs.getLoggedInUserId()
    }
}

/** The form's tags (the ticked skills of its groups) as the names the portfolio source sends: their ids. */
private fun List<SkillCategory>.tagNames(): List<String> = flatMap { it.subSkills.orEmpty() }.filter { it.isAttached }.map { it.id.toString() }

/** saveBookmarkWithTags with the form's tags. */
fun BookmarkService.saveBookmarkWithTags(salonId: Int, portfolio: Portfolio, tags: List<SkillCategory>): Observable<Portfolio> =
    saveBookmarkWithTags(salonId, portfolio, tags.tagNames())

/** tagBookmark with the form's tags. */
fun BookmarkService.tagBookmark(portfolio: Portfolio, tags: List<SkillCategory>): Observable<app.portfolio.model.PortfolioResponse> =
    tagBookmark(portfolio, tags.tagNames())
