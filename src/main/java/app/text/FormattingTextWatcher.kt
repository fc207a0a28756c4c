package app.text

/**
 * A [PartsTextWatcher] for formatted number fields (the transaction amount): each edit reaches
 * [onFieldsChanged] as the text before it, the text it removed, the text it inserted and the text
 * after it. While [ignoreFieldChanges] is raised no edit is reported.
 */
abstract class FormattingTextWatcher : PartsTextWatcher() {

    var ignoreFieldChanges = false

    abstract fun onFieldsChanged(beforeValue: String, afterValue: String, beforeFormatedText: String, afterFormatedText: String)

    override fun onPartsChanged(before: String?, removed: String?, inserted: String?, after: String?) {
        if (!ignoreFieldChanges) onFieldsChanged(before.orEmpty(), removed.orEmpty(), inserted.orEmpty(), after.orEmpty())
    }
}
