/*
 * Runs one of several loading queries as a Callable, with id choosing the branch and receiver cast
 * to the object that branch needs, so a mismatched receiver throws ClassCastException from call.
 * Ids 0 to 5 each have their own branch, and every other id asks the schedule repository for a
 * work-time interval and blocks until it arrives. Page is the query argument, and for id 3 it is a
 * row limit that is filled from three status groups in turn.
 */
package app.async

import cache.CacheRepository
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import repository.EntriesRepository
import repository.EventsRepository
import repository.ItemsRepository
import repository.RecordsRepository
import repository.ScheduleRepository
import java.util.concurrent.Callable

// Shared callable; the id selects which query runs.
class CallableTask(val page: Int, val id: Int, val receiver: Any) : Callable<Any?> {
   @Suppress("UNCHECKED_CAST")
   override fun call(): Any? {
      when(id) {
         0 -> {
            val service = receiver as MyFireBaseMessagingService
            return service.interactor.getLocalEvent(page)
         }
         1 -> return (receiver as CacheRepository).dao.load(page)
         2 -> return (receiver as ItemsRepository).dao.load(page)
         3 -> {
            // Pending events first, then approved, then finished ones, up to the limit
            val repository = receiver as EventsRepository
            val list = ArrayList<Any?>()
            val pending = listOf(EventStatus.PENDING)
            val eventDao = repository.eventDao
            list.addAll(eventDao.getEvents(page, pending) as Collection<Any?>)
            // Each later query asks only for the free slots: with page 20 and 15 pending events,
            // the approved query asks for 5.
            if (list.size < page) {
               list.addAll(eventDao.getEvents(page - list.size, listOf(EventStatus.APPROVED)) as Collection<Any?>)
            }
            if (list.size < page) {
               list.addAll(eventDao.getEvents(page - list.size,
                       listOf(*arrayOf(EventStatus.COMPLETED, EventStatus.CANCELLED_MASTER,
                       EventStatus.CANCELLED_USER))) as Collection<Any?>)
            }
            return list
         }
         4 -> return (receiver as RecordsRepository).eventsApi.loadEvent(page)
         5 -> return (receiver as EntriesRepository).dao.load(page, true)
         else -> return (receiver as ScheduleRepository).getSalonWorkTimeInterval(page).blockingGet()
      }
   }
}
