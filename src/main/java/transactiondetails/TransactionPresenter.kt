/*
 * Drives a screen that shows, saves and deletes one money transaction: it fills the view from a
 * stored Transaction, checks and sends entered values, and deletes the stored transaction.
 * initTransaction must run before loadTransaction and onDismiss, because both read the transaction
 * and editing flag it keeps. Admins send requests with the salon accountId and other users with
 * their own user id. Requests run on the io scheduler and report back on the main thread, where
 * the view gets onSaved or onDeleted. Type and category positions from the view index into
 * transactionTypes and the two category arrays.
 */
package transactiondetails

import app.base.BasePresenter2
import com.selbenia.feelqueen.domain.entity.FQCurrency
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import model.CreatingType
import app.payment.ExpenseCategory
import app.payment.Transaction
import model.TransactionType
import observer.ViewObserver
import app.booking.PaymentUseCase
import app.prefs.LoginPrefs
import app.country.Country
import app.resources.ResourceProvider
import app.ui.dialog.ViewState
import app.booking.ui.DateTimeUtils
import app.booking.ui.PriceFormatter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import javax.inject.Inject

class TransactionPresenter<T : TransactionView> @Inject constructor(

    private val repository: PaymentUseCase,
    private val resourceManager: ResourceProvider,
    private val userPrefs: LoginPrefs

) : BasePresenter2<T>(null, resourceManager), TransactionDetailsPresenter<T> {

    var transaction: Transaction? = null
    var editing = false

    /**
     * Read once when the presenter is built; admin requests use this value even if the stored
     * salon id changes later.
     */
    val accountId = userPrefs.loggedInSalonId
    /**
     * Order matters because view positions index this array: 0 is CREDIT and 1 is DEBIT.
     */
    val transactionTypes = arrayOf(TransactionType.CREDIT, TransactionType.DEBIT)

    /**
     * Offered for DEBIT, while any other type uses allCategories; a view position is looked up in
     * whichever list matches the selected type.
     */
    val shortCategories = arrayOf(
        ExpenseCategory.SERVICE,
        ExpenseCategory.EDUCATION,
        ExpenseCategory.GOODS,
        ExpenseCategory.RENT,
        ExpenseCategory.OTHER
    )

    val allCategories = arrayOf(
        ExpenseCategory.SERVICE,
        ExpenseCategory.CONSUMABLES,
        ExpenseCategory.ADVERTISING,
        ExpenseCategory.RENT,
        ExpenseCategory.EQUIPMENT,
        ExpenseCategory.EDUCATION,
        ExpenseCategory.OTHER
    )

    /**
     * Truncates to at most one decimal instead of rounding, e.g. 12.39 becomes 12.3; its locale
     * grouping separator is also stripped from input in submitTransaction.
     */
    val amountFormat = DecimalFormat("0.#").apply { roundingMode = RoundingMode.DOWN }


    // Initializing

    override fun initTransaction(transaction: Transaction?, editing: Boolean) {

        this.transaction = transaction
        this.editing = editing
    }


    // Actions

    override fun submitTransaction(amount: String, type: Int, category: Int, description: String) {

        // Removes the locale grouping separator, then treats a comma as the decimal point; with
        // '.' as the separator, "1.234,5" becomes "1234,5" and then 1234.5.
        val amountValue = amount
            .replace(amountFormat.decimalFormatSymbols.groupingSeparator.toString(), "")
            .replace(",", ".")
            .toDoubleOrNull()

        // Written as !(x > 0) so NaN is rejected along with null, zero and negative amounts.
        if (amountValue == null || !(amountValue > 0)) {

            view?.showInfo(resourceManager.amountRequiredMessage)
            return
        }

        dispatchState(ViewState.DIALOG)

        val description = description
        val value = amountValue
        // The type position must be 0 or 1; any other value throws.
        val transactionType = transactionTypes[type]

        // Both branches pick the category the same way and stamp the request with the current UTC
        // time as formatted by DateTimeUtils.
        val updateObservable = if (userPrefs.isLoggedInUserAdmin()) {

            // A category position outside the chosen list falls back to OTHER.
            val expenseCategory = if (transactionType == TransactionType.DEBIT) {

                shortCategories.getOrElse(category) { ExpenseCategory.OTHER }

            } else {

                allCategories.getOrElse(category) { ExpenseCategory.OTHER }

            }

            repository.transactionRepository.updateAccountTransaction(
                accountId,
                value,
                transactionType,
                expenseCategory,
                description,
                DateTimeUtils.formatServerDateTime(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC))
            )
                .subscribeOn(Schedulers.io())

        } else {

            val expenseCategory = if (transactionType == TransactionType.DEBIT) {

                shortCategories.getOrElse(category) { ExpenseCategory.OTHER }

            } else {

                allCategories.getOrElse(category) { ExpenseCategory.OTHER }

            }

            repository.transactionRepository.updateTransaction(
                repository.userPrefsManager.loggedInUserId,
                value,
                transactionType,
                expenseCategory,
                description,
                DateTimeUtils.formatServerDateTime(LocalDateTime.ofInstant(Instant.now(), ZoneOffset.UTC))
            )
                .subscribeOn(Schedulers.io())
        }

        // On success the state is set and onSaved fires; on error the inherited showError runs
        // first, then the state is set.
        updateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(

                object : ViewObserver(resourceManager, view) {

                    override fun onComplete() {

                        setState(ViewState.DIALOG)
                        view?.onSaved()
                    }

                    override fun showError(
                        error: String
                        , e: Throwable
                    ) {
                        super.showError(error, e)
                        setState(ViewState.DIALOG)
                    }
                }
            )
    }

    override fun onDismiss() {

        // Without a transaction from initTransaction, nothing is deleted and no state is
        // dispatched.
        val transaction = this.transaction ?: return

        val id = transaction.id

        dispatchState(ViewState.DIALOG)

        // Uses the same admin/user split as submitTransaction, with the stored transaction's id.
        val deleteObservable = if (userPrefs.isLoggedInUserAdmin()) {

            repository.transactionRepository.deleteAccountTransaction(accountId, id)
                .subscribeOn(Schedulers.io())

        } else {

            repository.transactionRepository.deleteTransaction(repository.userPrefsManager.loggedInUserId, id)
                .subscribeOn(Schedulers.io())

        }

        deleteObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : ViewObserver(resourceManager, view) {
                    override fun onComplete() {

                        setState(ViewState.DIALOG)
                        view?.onDeleted()
                    }

                    override fun showError(
                        error: String
                        , e: Throwable
                    ) {
                        super.showError(error, e)
                        setState(ViewState.DIALOG)
                    }
                }
            )
    }

    override fun onFieldsChanged(
        amount: String
        , type: String
        , category: String
        , description: String
    ) {

        // The view shows the second value of the pair that PriceFormatter.formatAmount builds from
        // the amount, category and description using amountFormat.
        view?.setAmount(PriceFormatter.formatAmount(amount, category, description, amountFormat).second)
    }

    override fun onRemoveClicked() {

        view?.hideKeyboard()
        view?.displayAlertDialog()
    }

    override fun loadTransaction() {

        view?.setScreenTitle(if (editing) resourceManager.editTitle() else resourceManager.addTitle)

        view?.setTypes(transactionTypes)

        // A missing or unknown creatingType counts as AUTOMATIC, and so does having no transaction
        // at all.
        val type = CreatingType.values().firstOrNull {
            it.name == transaction?.creatingType
        } ?: CreatingType.AUTOMATIC

        // && binds tighter than ||, so this means MANUAL and (admin, or master with salon id -1);
        // a MANUAL transaction seen by a master with salon 5 gives false.
        val creditingAllowed =
            type == CreatingType.MANUAL && (userPrefs.isLoggedInUserAdmin() || userPrefs.isLoggedInUserMaster() && userPrefs.loggedInSalonId == -1)

        // Submit stays enabled in edit mode even when creditingAllowed is false, but the fields
        // are editable only in edit mode.
        val isEditable = editing || creditingAllowed

        view?.setSubmitEnabled(isEditable)
        view?.setEditable(editing)

        view?.setRecurringVisible(creditingAllowed)

        if (!editing) {

            view?.hideDeleteOption()
        }

        // Starts with the DEBIT list; onTransactionTypeSelected below swaps it when a stored
        // transaction is shown.
        view?.setCategories(shortCategories)

        // Takes the badge from the user's currency id and falls back to the UAE currency when
        // fromId returns null.
        view?.setTitle(resourceManager.currencyTitleFormat.format(
            "(${(FQCurrency.fromId(userPrefs.loggedInUserCurrencyId) ?: Country.UAE.currency).badge})"
        ))

        if (!editing) {

            transaction?.let {

                // Uses the transaction's own currency rather than the user's; a null amount shows
                // as 0.0.
                view?.setAmount(PriceFormatter.formatPriceWithCurrency(
                    (FQCurrency.fromId(transaction?.currencyId) ?: Country.UAE.currency).badge, it.amount?.toDouble()
                        ?: 0.0))

                view?.setDescription(it.description, resourceManager.defaultDescription)

                val transactionType = it.type
                // indexOfFirst gives -1 for an unknown name and getOrElse(-1) yields DEBIT, so
                // "CREDIT" selects tab 0 and null or "REFUND" selects tab 1.
                val selectedType = transactionTypes.getOrElse(transactionTypes.indexOfFirst {

                    it.name == transactionType
                }) { TransactionType.DEBIT }

                val indexOf = transactionTypes.indexOf(selectedType)
                view?.setTypeTab(if (indexOf != -1) indexOf else 0)

                // Called directly so the label and category list match the preselected tab before
                // a category is selected.
                onTransactionTypeSelected(indexOf)

                val categories = if (selectedType == TransactionType.DEBIT) shortCategories else allCategories
                // Matches category codes against paymentPurposeId in the list for that type; with
                // no match, the first entry is selected.
                val selectedCategory = categories.indexOfFirst { category ->
                    category.code == it.paymentPurposeId
                }

                view?.selectCategory(if (selectedCategory != -1) selectedCategory else 0)
            }
        }

    }

    override fun onTransactionTypeSelected(type: Int) {

        // Only position 1 (DEBIT) counts as an expense; any other value, including one out of
        // range, gets the general label and the full list.
        val isExpense = type == transactionTypes.indexOf(TransactionType.DEBIT)

        view?.setTypeLabel(if (isExpense) resourceManager.shortLabel else resourceManager.label)

        view?.showCategories(if (isExpense) shortCategories else allCategories)
    }

}
