// Retrofit's own Callback under the name app.panels.DispatchRunnable gives it.
package http

typealias ResponseCallback = retrofit2.Callback<Any?>
