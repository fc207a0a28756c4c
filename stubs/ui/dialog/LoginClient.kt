// Stand-in for the Facebook SDK's login client (R8 merged its handling into app.panels.DispatchRunnable
// under this name): it keeps the outcome its login handler reports; nothing reaches Facebook.
package ui.dialog

class LoginClient {
    /** One login attempt: the app and the permissions it asks for. */
    class Request(@JvmField val applicationId: String?, @JvmField val permissions: Set<String>)

    /** How an attempt ended: a token, or an error's type, message and code. */
    class Result(
        @JvmField val request: Request,
        @JvmField val token: String?,
        @JvmField val errorType: String?,
        @JvmField val errorMessage: String?,
        @JvmField val errorCode: String?
    )

    var result: Result? = null
        private set

    fun complete(result: Result) {
        this.result = result
    }
}
