/*
 * Combines two deferred reads in one Callable, chosen by mode. Mode 0 reads favorite adverts from
 * a SkillRepositoryImpl's dbManager; mode 1 yields the presenter's share-profile image URI wrapped
 * in Optional, or Optional of null when flag is false.
 */
package app.repository

import app.profile.ProfilePresenter
import app.result.Optional
import java.util.concurrent.Callable

class ScopedCallable private constructor(
        private val mode: Int,
        private val target: Any,
        private val flag: Boolean
) : Callable<Any> {

    constructor(owner: SkillRepositoryImpl, flag: Boolean) : this(0, owner, flag)

    constructor(flag: Boolean, presenter: ProfilePresenter<*>) : this(1, presenter, flag)

    override fun call(): Any? = when (mode) {
        0 -> (target as SkillRepositoryImpl).dbManager.getFavoriteAdverts(flag)
        else -> Optional(if (flag) (target as ProfilePresenter<*>).masterStore.getShareProfileImageUri() else null)
    }
}
