package app.booking

import io.reactivex.functions.Action

/**
 * Moves a skill from one position to another.
 */
class DeferredCall(
    val owner: SkillMergeTask,
    val start: Int,
    val end: Int
) : Action {

    /**
     * Moves the skill at [start] to [end].
     */
    override fun run() {
        // Positions are passed to the store unchecked.
        owner.skillStore.move(start, end)
    }
}
