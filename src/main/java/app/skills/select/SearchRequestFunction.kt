package app.skills.select

import app.booking.BackgroundTask

class SearchRequestFunction(private val presenter: SelectSkillsPresenterImpl<*>) : (String) -> Any {
    /**
     * Each search text is run as BackgroundTask kind 2.
     */
    override fun invoke(p1: String): Any = bl.k_2.d(BackgroundTask(2, presenter, p1)).g(sl.a_2.d).h()
}
