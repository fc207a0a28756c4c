package app.booking

import io.reactivex.Single

/**
 * Maps a set to a Single that runs [MasterSetCallable] for it.
 */
class SetToObservableMapper(val owner: MasterRepository) : Function1<Set<*>, Single<*>> {

    /**
     * @param it the set to handle
     * @return a Single built from the set
     */
    override fun invoke(it: Set<*>): Single<*> = Single.fromCallable(
        MasterSetCallable(1, owner, it)
    )
}
