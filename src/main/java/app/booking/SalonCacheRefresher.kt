/*
 * Ignores its input and calls the events API's deleteEvent with the stored id.
 */
package app.booking

internal class SalonCacheRefresher(private val owner: EventRepository, private val categoryId: Int) :
	(List<Any>) -> Unit {
	override fun invoke(it: List<Any>) {
		owner.eventsApi.deleteEvent(categoryId)
	}
}
