// Stand-in for Retrofit's default call adapter (package-private in Retrofit, so not reachable from
// here; R8 merged its failure hand-off into app.panels.DispatchRunnable): the callback a call made
// with a callback executor hands its results through knows the outer call it reports for.
package http

import retrofit2.Call

class CallAdapterFactory {
    class CallbackCall {
        class ForwardingCallback(@JvmField val outer: Call<Any?>)
    }
}
