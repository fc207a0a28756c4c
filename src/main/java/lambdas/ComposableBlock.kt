package lambdas

import composition.GroupRecorder
import composition.Updater

/**
 * A block of content that writes itself through [Updater] and [GroupRecorder]; [key] is the group
 * key it is written under.
 */
fun interface ComposableBlock {
    operator fun invoke(updater: Updater, recorder: GroupRecorder, key: Int)
}
