/*
 * Runs one of two tasks chosen by id; any id other than 0 replaces the stored working time for
 * code with the given value.
 */
package app.work2

import app.model.WorkingTime
import repository.ScheduleRepository
import java.io.Serializable

// Shared runnable; the id selects which task runs.
class WorkRunnable(val code: Int, val id: Int, val receiver: Any, intervals: Serializable) : Runnable {
   val intervals: Any = intervals

   override fun run() {
      when(this.id) {
         0 -> (receiver as androidx.profileinstaller.b_2.c_2).a(code, intervals)
         else -> {
            val repository = receiver as ScheduleRepository
            val workingTime = intervals as WorkingTime
            val dao = repository.scheduleDao
            // Deleting first keeps old rows for that code from staying beside the inserted one.
            dao.deleteWorkingTime(code)
            dao.insertWorkingTime(workingTime)
         }
      }

   }
}
