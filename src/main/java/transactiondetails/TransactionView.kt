/*
 * Screen contract that TransactionPresenter drives: setters for titles, amount, description, types
 * and categories, edit and submit switches, and callbacks after a save or delete.
 */
package transactiondetails

import app.payment.ExpenseCategory
import model.TransactionType
import app.mvp.view.BaseView

interface TransactionView : BaseView {

    fun setTitle(title: String?)
    
    fun setScreenTitle(title: String)

    fun setDescription(description: String?, defaultValue: String)

    fun setAmount(amount: String?)

    /**
     * Maps each type to its ordinal, so [CREDIT, DEBIT] becomes [0, 1], and passes the result to
     * the IntArray overload.
     */
    fun setTypes(names: Array<TransactionType>) = setTypes(IntArray(names.size) { names[it].ordinal })

    /** The types by their positions in TransactionType (0 CREDIT, 1 DEBIT), as the screen shows them. */
    fun setTypes(transactionTypesArray: IntArray)

    fun setTypeTab(index: Int)

    fun setTypeLabel(label: String)

    fun showCategories(categories: Array<ExpenseCategory>)
    
    fun selectCategory(index: Int)

    fun setEditable(isEditable: Boolean)

    fun setCategories(categories: Array<ExpenseCategory>)

    fun setSubmitEnabled(isEnabled: Boolean)

    fun setRecurringVisible(isVisible: Boolean)

    fun hideDeleteOption()

    /**
     * Delegates to onHideKeyboard, so implementers need not override it.
     */
    fun hideKeyboard() = onHideKeyboard()

    fun onDeleted()

    fun onSaved()

    /** Asks whether to delete the transaction. */
    fun displayAlertDialog()
}
