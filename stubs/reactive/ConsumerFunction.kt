// Stand-in for an SDK-internal mapping function type that R8 merged into the app's dispatcher
// app.panels.SearchRetryMapper: maps one value to another.
package reactive

interface ConsumerFunction {
    fun apply(input: Any?): Any?
}
