// Stand-in for an SDK-internal result type that R8 merged into the app's dispatcher
// app.panels.SearchRetryMapper, which only casts values to it.
package streams

open class ResultValue
