/*
 * Callable that wraps the presenter's share-profile image Uri when enabled and wraps null
 * otherwise, so the returned wrapper itself is never null.
 */
package app.panels

import app.result.Optional as OptionalValue
import java.util.concurrent.Callable

class ProfileLoadCallable(
    private val enabled: Boolean,
    private val presenter: MasterProfilePresenter<*>,
) : Callable<OptionalValue<Any?>> {

    override fun call(): OptionalValue<Any?> {
        val data = if (enabled) presenter.eventTracker.getShareProfileImageUri() else null
        return OptionalValue(data)
    }

}
