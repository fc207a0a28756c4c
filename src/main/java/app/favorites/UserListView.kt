/*
 * Defines the screen operations the favourites presenter calls, covering list display, loading,
 * expand and collapse, navigation to users, salons or details, and phone header display. The
 * presenter drives them as results arrive.
 */
package app.favorites

import app.country.Country as Country2
import app.domain.master.User
import app.mvp.view.BaseView
import app.search2.ResultKind

interface UserListView : BaseView {

    fun refresh()

    fun showUsers(filteredList: ArrayList<User>, favourite: Boolean)

    fun openUser(userId: Int, model: ResultKind, salonId: Int?)

    fun setHasUsers(hasUsers: Boolean)

    fun showTitle(title: String?)

    fun openDetails(userId: Int)

    fun openSalon(userId: Int)

    fun hideExpanded()

    fun showExpanded()

    fun setListVisible(visible: Boolean)

    fun showUserSheet(user: User)

    /**
     * The position comes from the presenter's in-memory users list at the moment of removal.
     */
    fun notifyItemRemoved(adapterPosition: Int)

    fun setEmptyState(isEmpty: Boolean)

    fun showUserName(name: String?)

    fun showEmptyState()

    fun showHeader(phoneData: String, accountCountry: Country2)

    fun setHeaderMode(isFavouritesMode: Boolean)

    fun showLoading(setting: Boolean)

    fun updateCount(size: Int)

    fun showAccountType(accountCountry: Country2)

    fun hideLoading()

    fun onFavouriteRemoved(userId: Int)

    fun showItemError(adapterPosition: Int)
}
