// Stand-in for a Facebook login step, merged into app.tasks.TaskRunnable by R8: Facebook's sign-in can't be reached here, so a started login only counts as started.
package sdk

class FacebookLogin {
    @Volatile
    var started = false
        private set

    fun start() {
        started = true
    }
}
