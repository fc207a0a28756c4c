/*
 * On success, splits the favourites by type. Entries typed "user" go to setOrdersShipped and those
 * typed "salon" go to setOrdersPaid, both with true. Any other type is dropped, and errors are
 * ignored.
 */
package app.booking

import app.favourite.FavouriteServiceProvider
import observer.ViewCallbackObserver

class UserSalonObserver(
    private val viewModel: BookingViewModel
) : ViewCallbackObserver<List<FavouriteServiceProvider>>(null, null) {
    override fun onSuccess(t: List<FavouriteServiceProvider>) {
        val payments1 = ArrayList<FavouriteServiceProvider>()
        for (p in t) {
            if (p.type == "user") {
                payments1.add(p)
            }
        }
        // Both lists are built fresh on each success, so an empty input sends an empty list to
        // each setter.
        viewModel.profileStore.setOrdersShipped(payments1, true)
        val payments2 = ArrayList<FavouriteServiceProvider>()
        for (p in t) {
            if (p.type == "salon") {
                payments2.add(p)
            }
        }
        viewModel.profileStore.setOrdersPaid(payments2, true)
    }

    override fun showError(error: String, ex: Throwable) {}
}
