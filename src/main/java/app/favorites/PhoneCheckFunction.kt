/*
 * Checks the phone number entered for a favourite against the current user's own phone, and
 * rejects it with an error if they are equal. Otherwise it builds the lookup for that phone and
 * code on the IO scheduler: admins search within their salon, other users use the item search. The
 * result is passed through a ClientSaver.
 */
package app.favorites

import com.selbenia.feelqueen.domain.exceptions.IncorrectPhoneException

import app.booking.ClientSaver
import app.migration.RxLambdaAdapter

import io.reactivex.schedulers.Schedulers

class PhoneCheckFunction(val phone: String, val presenter: UserListPresenter<UserListView>, val code: String) :
    Function1<String, Any> {

    override fun invoke(currentUserPhone: String): Any {
        // cancel operation if entered number is equal with user's phone number
        if (currentUserPhone == phone) {
            throw IncorrectPhoneException(presenter.resources.ownPhoneErrorText())
        }
        val repository = presenter.repository
        val prefs = presenter.prefs
        val isAdmin = prefs.isLoggedInUserAdmin()
        val salonId = prefs.loggedInSalonId
        val request = (
            if (isAdmin) repository.api.findOrderLines(salonId, phone, code)
            else repository.api.findOrderItems(phone, code)
        )
            .subscribeOn(Schedulers.io())
        // Only the mapped request is returned from here; subscribing to it is left to the caller.
        return request.map(RxLambdaAdapter(ClientSaver(repository), 6))
    }
}
