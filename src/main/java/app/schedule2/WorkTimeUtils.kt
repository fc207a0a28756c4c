/*
 * Builds time lists and work intervals from schedule slots, and converts slot lists to and from
 * JSON with Gson. The interval helpers parse the slot's start and end strings, return null when
 * either cannot be parsed, and move an end in hour 0 to 23:59. getIntervalsForDay picks a
 * weekday's slots by matching the lowercased day name against DayOfWeek server strings.
 */
package app.schedule2

import app.booking.ui.DateTimeUtils
import app.model.TimeSlot
import app.model.WorkingTime
import app.ui.runSafely
import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Locale

object WorkTimeUtils {

    /**
     * Steps from start by everyMinute while the time is below end; for example, 09:00 to 10:00
     * every 20 gives 09:00, 09:20 and 09:40. everyMinute must be positive or the loop never ends.
     */
    operator fun get(start: LocalDateTime, end: LocalDateTime, everyMinute: Int): ArrayList<LocalDateTime> {
        val times = ArrayList<LocalDateTime>()
        var t = start
        while (t < end) {
            times.add(t)
            t = t.plusMinutes(everyMinute.toLong())
        }
        return times
    }

    /** The same times, start included and end excluded, every [everyMinute] minutes. */
    fun generateTimes(start: LocalDateTime, end: LocalDateTime, everyMinute: Int): ArrayList<LocalDateTime> =
        get(start, end, everyMinute)

    /**
     * Calculates the work interval on a given date, e.g. for today
     *
     * @param workInterval the work interval for all days
     */
    fun getWorkIntervalForDate(workInterval: TimeSlot, date: LocalDateTime): Pair<LocalDateTime, LocalDateTime>? {
        val strWorkIntervalStartTime: String = workInterval.startTime
        val strWorkIntervalEndTime: String = workInterval.endTime
        // If either time fails to parse, the method returns null instead of an interval.
        val workIntervalStartTime: LocalTime = DateTimeUtils.parseTime(strWorkIntervalStartTime) ?: return null
        val workIntervalEndTime: LocalTime = DateTimeUtils.parseTime(strWorkIntervalEndTime) ?: return null

        // Both times are placed on the date's calendar day; the time part of date is ignored.
        var workIntervalForDateStart: LocalDateTime? = LocalDateTime.of(date.toLocalDate(), workIntervalStartTime)
        var workIntervalForDateEnd: LocalDateTime? = LocalDateTime.of(date.toLocalDate(), workIntervalEndTime)


        // a midnight end is treated as the last minute of the same day
        if (workIntervalForDateEnd!!.hour == 0) {
            // Any end in hour 0, such as 00:30, also becomes 23:59.
            workIntervalForDateEnd = workIntervalForDateEnd!!.withHour(23).withMinute(59)
        }

        return Pair( workIntervalForDateStart!!, workIntervalForDateEnd!! )
    }

    /**
     * The slot strings are full date-times, so each end keeps its own date; an end of 00:00 on the
     * 5th becomes 23:59 on the 5th.
     */
    fun getWorkDateRange(workInterval: TimeSlot): Pair<LocalDateTime, LocalDateTime>? {
        var workDateRange: Pair<LocalDateTime, LocalDateTime>
        val strStart = workInterval.startTime
        val strEnd = workInterval.endTime
        val start = DateTimeUtils.parseDateTime(strStart)
        var end = DateTimeUtils.parseDateTime(strEnd)
        if (start == null || end == null) {
            return null
        }

        if (end.hour == 0) end = end.withHour(23).withMinute(59)

        workDateRange = Pair(start, end!!)
        return workDateRange
    }

    fun getIntervalsForDay(workportion: WorkingTime?, day: String?): ArrayList<TimeSlot> {
        if (workportion == null) {
            return ArrayList()
        }
        // The English locale keeps the lowercasing independent of the device locale; a null or
        // unknown day yields an empty list.
        val dayForServer = day?.lowercase(Locale.ENGLISH)
        val dayOfWeek = DayOfWeek.values().firstOrNull { d -> d.serverStr == dayForServer }
        val intervalsList: List<TimeSlot>? = when (dayOfWeek) {
            DayOfWeek.MONDAY -> workportion.hoursMon
            DayOfWeek.TUESDAY -> workportion.hoursTue
            DayOfWeek.WEDNESDAY -> workportion.hoursWed
            DayOfWeek.THURSDAY -> workportion.hoursThu
            DayOfWeek.FRIDAY -> workportion.hoursFri
            DayOfWeek.SATURDAY -> workportion.hoursSat
            DayOfWeek.SUNDAY -> workportion.hoursSun
            else -> ArrayList()
        }
        // Returns a new list, so callers can change it without touching the WorkingTime.
        return if (intervalsList != null) ArrayList(intervalsList) else ArrayList()
    }

    fun toJson2(d: List<TimeSlot>?): String? {
        var result: String? = null
        // Null or empty input returns null without calling Gson.
        if (d != null && !d.isEmpty()) {
            runSafely { result = Gson().toJson(d) }
        }
        return result
    }

    fun fromJson(d: String?): List<TimeSlot>? {
        var result: List<TimeSlot>? = null
        runSafely {
            val gson = Gson()
            // The parameterized type makes Gson build TimeSlot objects instead of generic maps; a
            // null string gives null.
            val type = TypeToken.getParameterized(ArrayList::class.java, TimeSlot::class.java).type
            result = gson.fromJson(d, type)
        }
        return result
    }
}
