/*
 * Drives the salon employee list screen, keeping an in-memory list of ProductOffer items that are
 * built from salon employee data. Repository calls run on background schedulers, and their
 * observers act on the main thread. Those observers update the list, the view state and the
 * changed flag. The shared employees list is passed to the view and also changed directly by
 * EmployeeRemoveCallback. The changed and editMode flags together decide what updateSummary
 * reports.
 */
package employees

import app.booking.CallableDispatch
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import app.base.BasePresenter2
import app.booking.SalonUseCase
import app.ui.dialog.ViewState
import app.domain.salon.SalonEmployee
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ui.model.ProductOffer
import ui.model.SalonMasterStatus
import observer.ViewCallbackObserver
import app.prefs.LoginPrefs
import app.resources.ResourceProvider

class EmployeePresenter<T : EmployeeListView> @Inject
    constructor(
        val salonRepository: SalonUseCase,
        val resManager: ResourceProvider,
        userPrefsManager: LoginPrefs
    ): BasePresenter2<T>(salonRepository, resManager), EmployeeListContract<T> {
        // Both ids are read once at construction, and salonId is passed to every repository call
        // and employee dialog.
        val currentUserId = userPrefsManager.loggedInUserId
        val salonId = userPrefsManager.loggedInSalonId

        // The view receives this same instance through showEmployees, and EmployeeRemoveCallback
        // removes items from it directly.
        val employees = ArrayList<ProductOffer>()
        // The setter is renamed so that it does not clash on the JVM with the overridden
        // setEditMode(Boolean).
        @set:JvmName("assignEditMode")
        var editMode = false
        // Set when an employee is added or removed. updateSummary reports it only outside edit
        // mode.
        var changed: Boolean = false

    // In edit mode, an error replaces the list when no item has a positive discountPercent (the
    // skills count) or non-empty features.
    override fun updateEmptyState() {
        if (editMode) {
            val hasContent = employees.any {
                it.discountPercent!! > 0 || it.features?.isNotEmpty() == true
            }
            if (!hasContent) {
                view?.showError(resManager.noEmployeesMessage)
                return
            }
        }
        view?.showEmployeeList()
    }

    // Fetches employees on the io scheduler and maps each one to a ProductOffer. On the main
    // thread, the list contents are then replaced and handed to the view.
    override fun loadEmployees() {
        view?.setLoading(false)
        dispatchState(ViewState.PANEL)
        salonRepository.salonRepository.getSalonEmployees(salonId)
            .subscribeOn(Schedulers.io())
            .map { dtoList: List<SalonEmployee> ->
                dtoList.map { toEmployeeItem(it) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ViewCallbackObserver<List<ProductOffer>>(resManager, view) {
                override fun showError(
                    error: String,
                    e: Throwable
                ) {
                    setState(ViewState.PANEL)
                    view?.setLoading(true)
                }

                override fun onSuccess(data: List<ProductOffer>) {
                    setState(ViewState.PANEL)
                    // Clearing and refilling keeps the same list instance, so any holders of the
                    // reference see the new contents.
                    employees.clear()
                    employees.addAll(data)
                    view?.hideLoading()
                    view?.showEmployees(employees)
                }
            })
    }

    // Maps DTO fields onto ProductOffer slots, for example rating into price and status into
    // currencyCode. The current user is featured and not free. Other employees are featured only
    // if their status matches CONFIRMED's value, so an unknown status finds no enum value and is
    // not featured.
    fun toEmployeeItem(dto: SalonEmployee): ProductOffer {
        return ProductOffer(
            id = dto.id,
            title = dto.avatar,
            firstLine = dto.firstName,
            secondLine = dto.lastName,
            price = dto.rating,
            sortOrder = dto.feedbackCount,
            discountPercent = dto.skillsCount,
            currencyCode = dto.status,
            isFree = dto.id !=currentUserId,
            isFeatured = dto.id == currentUserId ||
                    SalonMasterStatus.values().firstOrNull { it.value == dto.status } == SalonMasterStatus.CONFIRMED,
            features = dto.skills
        )
    }

    override fun updateEmployee(dto: SalonEmployee?) {
        // A null DTO is ignored and the view is not refreshed.
        dto ?: return

        // An id not in the list gives -1, so the item is inserted at the top and changed is set.
        // An existing id is replaced in place, and changed is left as it is.
        val index = employees.indexOfFirst { it.id == dto.id }
        val model = toEmployeeItem(dto)
        if (index == -1) {
            employees.add(0, model)
            changed = true
        } else {
            employees[index] = model
        }

        view?.refreshList()
    }

    // Builds a confirmation message with the first occurrence of the employee's name in bold. The
    // view receives a lambda that sends the removal request when it runs.
    override fun confirmRemoval(employee: ProductOffer) {
        view?.let { view ->
            val name = employee.formatName()
            val message = resManager.removeConfirmFormat.format(name)

            val start = message.indexOf(name)
            val end = start + name.length

            val spannable = SpannableStringBuilder(message).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            view.showConfirmRemoval(spannable) {
                val employeeId = employee.id
                dispatchState(ViewState.DIALOG)
                // The removal runs on io, and EmployeeRemoveCallback updates the list and the
                // state on the main thread.
                salonRepository.salonRepository.removeEmployee(
                    salonId = salonId,
                    employeeId = employeeId
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        EmployeeRemoveCallback(
                            this as EmployeePresenter<EmployeeListView>,
                            employeeId,
                            resManager,
                            this.view
                        )
                    )
            }
        }
    }

    override fun onEmployeeSelected(employee: ProductOffer) {
        view?.openEmployeeDialog(salonId, employee.id)
    }

    // Entering edit mode disables adding and computes the summary in the background. Leaving edit
    // mode hides the edit actions.
    override fun setEditMode(edit: Boolean) {
        editMode = edit
        view?.setEditable(edit)
        view?.setAddButtonEnabled(!edit)

        if (edit) {
            // If the callable's result is not a Boolean, the cast fails and the Single reports an
            // error instead of a value.
            Single.fromCallable { CallableDispatch(4, salonRepository).call() as Boolean }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    EmployeeCountCallback(
                        this as EmployeePresenter<EmployeeListView>,
                        resManager,
                        view
                    )
                )
        } else {
            view?.hideEditActions()
        }
    }

    override fun updateSummary() {
        // The status is carried in currencyCode, so this counts items whose status equals
        // "confirmed".
        val confirmed = employees.count { it.currencyCode == "confirmed" }
        // For example, after an add with editMode false, recent is true. While editing it is
        // always false.
        val recent = !editMode && changed
        view?.showConfirmedCount(confirmed, recent)
    }

    override fun openAddDialog() {
        view?.openEmployeeDialog(salonId, null)
    }
}
