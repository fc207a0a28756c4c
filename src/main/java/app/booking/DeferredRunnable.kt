package app.booking

import io.reactivex.functions.Action
import io.reactivex.functions.Function

/**
 * Runs an action for an id, or maps a value to a lookup by that id; [kind] picks the use case.
 */
class DeferredRunnable(val owner: AuthenticatedUseCase, val index: Int, val kind: Int) : Action, Function<Any?, Any?> {

    /**
     * Ignores the input and looks up the master data for the stored id.
     */
    override fun apply(o: Any?): Any? = (owner as MasterRepository).masterStore.getById(index)

    /**
     * Removes the entry with the stored id from the store of the owning use case.
     */
    override fun run() {
        // Kind 0 needs a SkillMergeTask owner and any other kind a SalonUseCase; a wrong owner
        // throws ClassCastException.
        when(kind){
            0 -> (owner as SkillMergeTask).skillStore.remove(index)
            else -> (owner as SalonUseCase).portfolioRepository.remove(index)
        }
    }
}
