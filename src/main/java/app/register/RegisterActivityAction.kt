/*
 * A deferred callback that, when invoked, opens its stored link value in the registration
 * activity.
 */
package app.register

import com.selbenia.feelqueen.ui.activities.register.RegisterActivity

class RegisterActivityAction(val activity: RegisterActivity, val value: String) : Function0<Unit> {
    override fun invoke() {
        activity.openLink(value)
    }
}
