package feature.skillsearch

/**
 * Skills list selection callback.
 * Hides the keyboard, then passes the flag and count from the event to onSearchResult.
 */
class SkillsLoadedHandler(
    private val fragment: SkillSearchFragment
) : Function1<Pair<Int?, Boolean>, Unit> {
    override fun invoke(event: Pair<Int?, Boolean>) {
        fragment.onNavigateBack()
        // The pair order is swapped: second (Boolean) becomes isSkill, and first (nullable Int)
        // becomes count.
        fragment.presenter.onSearchResult(event.second, event.first)
    }
}
