/*
 * Lists the reasons an event can be cancelled, each pairing a string code with a nullable string
 * resource id used for its label.
 */
package app.domain.event

import androidx.annotation.StringRes
import com.selbenia.feelqueen.R

enum class CancelReason(
    code: String,
    @StringRes
    val textResId: Int?
) {
    BAD_TIME("bad_time", R.string.cancel_event_bad_time_master),
    PARTNER_PROBLEM("partner_problem", R.string.cancel_event_partner_problem_master),
    SELF_PROBLEM("self_problem", R.string.cancel_event_self_problem),
    OTHER_PLANS("other_plans", R.string.cancel_event_other_plans),
    OTHER("other", R.string.cancel_event_other)
}
