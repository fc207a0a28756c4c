/*
 * Switches the logged-in user into master mode. It fetches the current user on the io scheduler,
 * passes it to SetUserAction, maps that result through WrapperUserSync, and delivers the outcome
 * on the main thread to LoginAsMasterObserver.
 */
package clientprofile

import app.mvp.view.clearError
import app.async.TaggedFunctionAdapter
import app.booking.SetUserAction
import app.booking.WrapperUserSync
import app.domain.master.UserAccount
import app.migration.RxLambdaAdapter
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io
import kotlin.jvm.internal.Ref
import app.result.ApiResponse
import io.reactivex.SingleSource

class EnterAsMasterAction(private val presenter: ProfilePresenter<*>) : () -> Unit {
	override fun invoke() {
		presenter.view?.clearError()
		val userRepository = presenter.userRepository
		// One holder is given to both SetUserAction and WrapperUserSync, so both steps of the
		// chain work on the same user reference.
		val user = Ref.ObjectRef<UserAccount>()
		userRepository.userRepository.fetchCurrentUser()
				.subscribeOn(io())
				.flatMap(RxLambdaAdapter<SingleSource<ApiResponse<Any>>>(SetUserAction(user, userRepository) as (UserAccount) -> SingleSource<ApiResponse<Any>>, 10))
				.map(TaggedFunctionAdapter(WrapperUserSync(user, userRepository), 17))
				.observeOn(mainThread())
				.subscribe(LoginAsMasterObserver(presenter, presenter.resManager, presenter.view))
	}
}
