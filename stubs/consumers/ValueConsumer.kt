// Stand-in for an SDK-internal consumer type that R8 merged into the app's dispatcher
// app.panels.SearchRetryMapper: takes one value.
package consumers

interface ValueConsumer {
    fun accept(value: Any?)
}
