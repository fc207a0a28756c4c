package app.booking

import kotlin.jvm.functions.Function1

/**
 * Maps a set to a Single that runs [MasterSetCallable] for it.
 */
class SetToObservableMapper(val owner: MasterRepository) : Function1<Set<*>, bl.k_2<*>> {

    /**
     * @param it the set to handle
     * @return a Single built from the set
     */
    override fun invoke(it: Set<*>): bl.k_2<*> = bl.k_2.d(
        MasterSetCallable(1, owner, it)
    )
}
