/*
 * Callback that hands a chosen advert option item to the presenter's openReview.
 */
package advertlist

import ui.model.AdvertOptionItem

internal class ReviewHandler(
    private val fragment: AdvertListFragment
) : (AdvertOptionItem) -> Unit {

    override fun invoke(option: AdvertOptionItem) {
        fragment.presenter.openReview(option)
    }
}
