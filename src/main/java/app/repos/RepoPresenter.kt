package app.repos

import app.base.BasePresenter2
import app.booking.CallableDispatch
import app.booking.SkillMergeTask
import app.resources.ResourceProvider
import javax.inject.Inject
import ml.f_2
import ml.i_2
import observer.ViewCallbackObserver

class RepoPresenter<T : RepoView> @Inject constructor(
    val userRepository: SkillMergeTask, val resourceProvider: ResourceProvider
) : BasePresenter2<T>(userRepository, resourceProvider), RepoLoader<T> {

    /**
     * Errors get no message here, because showError is overridden empty.
     */
    override fun fetchRepos() {
        val single = f_2(CallableDispatch(2, userRepository)).g(sl.a_2.d)
        i_2(single, cl.a_2.a())
            .a(object : ViewCallbackObserver<Boolean>(resourceProvider, view) {
                override fun onSuccess(t: Boolean) {
                    // Reads the presenter's view when the result arrives; a null view means no
                    // message.
                    this@RepoPresenter.view?.showMessage(
                        String.format(resourceProvider.getCountFormat(), 3, if (t) 5 else 4)
                    )
                }

                override fun showError(error: String, throwable: Throwable) {}
            })
    }
}
