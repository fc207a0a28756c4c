/*
 * Declares the commands the salon profile presenter accepts. They include show and hide pairs for
 * each screen section, loading, empty and content states, dialogs, and selection of tabs, sections
 * and positions. Listener classes call these, for example to pass on toolbar offsets, section
 * picks and positions.
 */
package app.profile

import app.base.BasePresenter
import app.domain.salon.SalonAvatar
import app.mvp.view.BaseView
import com.selbenia.feelqueen.ui.dialogs.options.FQMenuOption
import ui.model.TitledItem

interface SalonView<T : BaseView> : BasePresenter<T> {
    fun showCategories()
    fun hideCategories()
    fun showOptionsMenu(it: FQMenuOption)
    fun showContent()
    fun hideContent()
    fun processAll()
    fun hideRetry()
    fun showEmptyState()
    fun hideEmptyState()
    fun showLoadingState()
    fun showProgress()
    fun showDetails(salon: SalonAvatar?)
    fun refreshSalon()
    fun showMap()
    fun hideMap()
    fun showLinks()
    fun hideLinks()
    fun showWorkingTime()
    fun hideWorkingTime()
    fun showGallery()
    fun hideGallery()
    fun chooseOtherAvatarSource()
    /**
     * Receives a non-negative distance, since AppBarOffsetListener passes the absolute app bar
     * offset.
     */
    fun setToolbarOffset(offset: Int)
    fun selectSection(it: TitledItem)
    fun showDialog()
    fun hideDialog()
    fun showPhoto(photo: ByteArray?)
    fun showMessage()
    fun showKeyboard()
    fun selectPosition(position: Int)
    fun clearSelection()
    fun showSnackbar()
    /**
     * Sets the state of one weekday by index: whether it is open and whether it runs around the
     * clock.
     */
    fun setDayState(
            normalDayIndex: Int,
            isOpen: Boolean,
            is24Hours: Boolean)
    fun setVisibleTab(positionIndex: Int)
}
