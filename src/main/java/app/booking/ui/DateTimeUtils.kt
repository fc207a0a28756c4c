/*
 * Converts between text, java.time values and the legacy Calendar and Date types for a booking UI,
 * and does arithmetic on lists of start–end pairs. Parsing checks for null or blank text before
 * running the parse inside runSafely, and gives null when there is no value. Most formatting goes
 * through formatDateTime, formatDate or formatTimeWith, which give an empty string for null.
 * Server strings use "yyyy-MM-dd HH:mm:ss" with the English locale, while display strings use the
 * device's default locale and time zone. mergeRanges and subtractRanges build new lists and leave
 * their arguments unchanged.
 */
package app.booking.ui

import app.ui.runSafely
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    const val ZERO = 0
    private const val DATE_PATTERN_SERVER_YMD = "yyyy-MM-dd"
    private const val DATE_PATTERN_HH_MM = "HH:mm"
    // Day, date and start time of an event, as in formatDateHeader but without the year
    private const val DATE_PATTERN_EVENT = "EEEE, dd MMMM, HH:mm"
    /**
     * A single shared formatter with the same pattern as the server strings that parseDateTime
     * reads and formatServerDateTime writes.
     */
    val mySqlDateTimeFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    /** The current local date and time. */
    fun now(): LocalDateTime = LocalDateTime.now()
    /** The current local date and time, as [now]; Java callers reach it statically. */
    @JvmStatic
    fun now2(): LocalDateTime = now()

    /**
     * Null or blank text gives null without any parse.
     */
    fun parseDateYmd(d: String?) = parseDate(d, DateTimeFormatter.ofPattern(DATE_PATTERN_SERVER_YMD, Locale.ENGLISH))

    /**
     * Only the year and month are read, and the day defaults to 1, so "yyyy-MM" text yields the
     * first day of that month.
     */
    fun parseYearMonth(d: String?) = parseDate(
            d,
            DateTimeFormatterBuilder().appendPattern("yyyy-MM")
                    .parseDefaulting(ChronoField.DAY_OF_MONTH, 1L)
                    .toFormatter()
                    .withLocale(Locale.ENGLISH)
    )

    /**
     * Null or blank text returns null before any parse. Otherwise the result is only what the
     * runSafely block assigns, so it stays null if that block does not complete.
     */
    @JvmStatic
    fun parseDateTime(d: String?): LocalDateTime? {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        var c: LocalDateTime? = null
        if (!d.isNullOrBlank()) runSafely { c = LocalDateTime.parse(d, formatter) }
        return c
    }

    fun parseTime(d: String?): LocalTime? {
        // Seconds default to 0, so "08:30" parses to 08:30:00. The null rules of parseDateTime
        // apply.
        val formatter = DateTimeFormatterBuilder().appendPattern("HH:mm")
                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0L)
                .toFormatter()
                .withLocale(Locale.ENGLISH)
        var c: LocalTime? = null
        if (!d.isNullOrBlank()) runSafely { c = LocalTime.parse(d, formatter) }
        return c
    }

    fun parseDateTimeLocal(t: String?): LocalDateTime? {
        //2017-12-20 08:00:00
        if (t == null) return null
        // The parsed value is read as UTC wall-clock time.
        val d = parseDateTime(t) ?: return null
        // This is the device's offset at the moment of the call, not at the parsed instant. With
        // +02:00 now, 08:00:00 UTC becomes 10:00:00.
        val offset = OffsetDateTime.now().offset
        return d
            .atOffset(ZoneOffset.UTC)
            .withOffsetSameInstant(offset)
            .toLocalDateTime()
    }

    fun parseDate(s: String?, p: DateTimeFormatter): LocalDate? {
        var c: LocalDate? = null
        if (!s.isNullOrBlank()) runSafely { c = LocalDate.parse(s, p) }
        return c
    }

    /**
     * Calendar months start at 0, hence monthValue - 1. Seconds and milliseconds are set to 0, so
     * sub-minute parts of the input are dropped.
     */
    fun toCalendar(localDate: LocalDateTime): Calendar {
        return Calendar.getInstance().apply {
            set(
                    localDate.year,
                    localDate.monthValue - 1,
                    localDate.dayOfMonth,
                    localDate.hour,
                    localDate.minute,
                    0
            )
            set(Calendar.MILLISECOND, 0)
        }
    }

    // Cuts every excluded range out of the included ranges, splitting them where needed.
    fun subtractRanges(
            include: ArrayList<Pair<LocalDateTime, LocalDateTime>>,
            exclude: ArrayList<Pair<LocalDateTime, LocalDateTime>>
    ): ArrayList<Pair<LocalDateTime, LocalDateTime>> {
        // Even with nothing to cut, a copy is returned, so the caller's include list is never
        // shared.
        if (exclude.isEmpty()) return ArrayList(include)
        val result = ArrayList(include)
        // Exclusions are applied in the order DateTimeComparator gives. Because of the breaks
        // below, the result can depend on that order.
        val sortedExclude = exclude.sortedWith(DateTimeComparator())

        sortedExclude@ for ((start, end) in sortedExclude) {

            // The list iterator lets pieces be removed and inserted in place. ListIterator.add
            // inserts before the cursor, so pieces added here are not revisited for the same
            // exclusion.
            val iterator = result.listIterator()
            include@ while (iterator.hasNext()) {
                val (is0, ie0) = iterator.next()

                // An exclusion covering the whole included range removes it. If both end together,
                // the scan stops for this exclusion; otherwise it goes on, since the exclusion may
                // reach later ranges.
                if (start <= is0 && end >= ie0) {
                    iterator.remove()
                    if (end == ie0) break@include else continue@include
                }

                // This is a partial overlap, where the exclusion starts or ends inside the range.
                // The strict comparisons leave ranges that only touch the exclusion unchanged.
                if (
                    (start >= is0 && start < ie0) || (end > is0 && end <= ie0)
                ) {

                    iterator.remove()

                    when {
                        // The exclusion begins at or before the range, so only the tail end..ie0
                        // survives, if it is non-empty. The scan then stops, so later ranges are
                        // not cut by this exclusion.
                        is0 >= start -> {
                            when {
                                ie0 > end -> iterator.add(end to ie0)
                            }
                            break@include
                        }

                        // The exclusion begins inside the range, so the head is0..start is kept.
                        // For example, 09:00–17:00 minus 12:00–13:00 keeps 09:00–12:00, adds
                        // 13:00–17:00 after it and stops. If the exclusion runs past ie0, only the
                        // head remains and the scan moves on.
                        is0 < start -> {
                            iterator.add(is0 to start)
                            when {
                                ie0 > end -> {
                                    iterator.add(end to ie0)
                                    break@include
                                }
                                ie0 > end -> break@include
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Null gives an empty string, through formatDateTime.
     */
    fun formatServerDateTime(ldt: LocalDateTime?) =
            formatDateTime(ldt, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH))

    /**
     * The value is read as device-zone time and rewritten in UTC, so at +02:00, 10:00 becomes
     * 08:00. Null gives an empty string.
     */
    fun formatUtcDateTime(ldt: LocalDateTime?): String {
        return formatServerDateTime(ldt?.atZone(ZoneId.systemDefault())?.withZoneSameInstant(ZoneId.of("UTC"))?.toLocalDateTime())
    }

    fun formatDateYmd(ldt: LocalDateTime): String {
        return formatDateTime(ldt, DateTimeFormatter.ofPattern(DATE_PATTERN_SERVER_YMD, Locale.getDefault()))
    }

    /**
     * Weekday names are lowercase in some locales, so only the first character is upper-cased.
     */
    fun formatDateHeader(ldt: LocalDateTime): String {
        return formatDateTime(ldt, DateTimeFormatter.ofPattern("EEEE, dd MMMM yyyy HH:mm", Locale.getDefault()))
                .replaceFirstChar { it.uppercaseChar() }
    }

    /**
     * Without an end time only the start is shown. With one, a start at 18:00 and an end at 20:30
     * finish with "18:00 - 20:30".
     */
    fun formatEventTime(start: LocalDateTime, end: LocalTime?): String {
        if (end == null) return formatDateTime(start, DateTimeFormatter.ofPattern(DATE_PATTERN_EVENT, Locale.getDefault()))
                .replaceFirstChar { it.uppercaseChar() }
        return formatDateTime(start, DateTimeFormatter.ofPattern(DATE_PATTERN_EVENT, Locale.getDefault()))
                .replaceFirstChar { it.uppercaseChar() } +
                " - " +
                formatTimeWith(end, DateTimeFormatter.ofPattern(DATE_PATTERN_HH_MM, Locale.getDefault()))
    }

    fun formatHourMinute(ldt: LocalDateTime?): String {
        return formatDateTime(ldt, DateTimeFormatter.ofPattern(DATE_PATTERN_HH_MM, Locale.getDefault()))
    }

    fun formatTime(ldt: LocalTime) =
            formatTimeWith(ldt, DateTimeFormatter.ofPattern(DATE_PATTERN_HH_MM, Locale.getDefault()))

    /**
     * Both ends are needed, otherwise the result is null. An end at 00:00 (seconds ignored) or at
     * 23:59 is shown as "24:00", so 22:00 to 00:00 reads "22:00 - 24:00".
     */
    fun formatTimeRange(start: LocalTime?, end: LocalTime?): String? {
        var s: String? = null
        if (start != null && end != null) {
            val endString = when {
                isMidnight(end) -> "24:00"
                end.hour == 23 && end.minute == 59 -> "24:00"
                else -> formatTime(end)
            }
            s = formatTime(start) + " - " + endString
        }
        return s
    }

    fun formatTimeString(d: String?): String {
        // The full server pattern is used to parse, but only the time of day is kept. Null or
        // blank text, or a parse that assigns nothing, gives "".
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val l = if (!d.isNullOrBlank()) {
            var lt: LocalTime? = null
            runSafely { lt = LocalTime.parse(d, formatter) }
            lt
        } else
            null
        return formatTimeWith(l, DateTimeFormatter.ofPattern(DATE_PATTERN_HH_MM, Locale.getDefault()))
    }

    /**
     * Hours are not wrapped at 24: 135 gives "02:15" and 1500 gives "25:00".
     */
    fun formatMinutes(minutes: Int): String {
        val hour = minutes / 60
        val minute = minutes % 60
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute)
    }

    /**
     * The value is interpreted in the device's time zone.
     */
    fun toEpochMillis(ldt: LocalDateTime): Long {
        return ldt.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    /**
     * This is the same split as formatMinutes, without the text: 135 gives (2, 15).
     */
    fun toHourMinutePair(minutes: Int): Pair<Int, Int> {
        val quotient = minutes / 60
        val remainder = minutes % 60
        return Pair(quotient, remainder)
    }

    fun formatMonthYear(ld: LocalDate?): String {
        if (ld == null) return ""
        // Start of day in the device zone gives the legacy Date that SimpleDateFormat needs.
        // "LLLL" is the stand-alone month name.
        val d = Date.from(ld.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant())
        val f = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
        var s = ""
        if (d != null) runSafely { s = f.format(d) }
        return s
    }

    /** The stand-alone month name ("LLLL"), e.g. a report's header; empty for null. */
    fun formatMonth(ld: LocalDate?): String {
        if (ld == null) return ""
        return ld.format(DateTimeFormatter.ofPattern("LLLL", Locale.getDefault()))
    }

    /**
     * Turns server "yyyy-MM-dd" text into a long display date. Text that parseDate returns as null
     * gives "".
     */
    fun reformatDateLong(d: String?): String {
        val lt  = parseDate(d, DateTimeFormatter.ofPattern(DATE_PATTERN_SERVER_YMD, Locale.getDefault()))
        return formatDate(lt, DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.getDefault()))
    }

    /**
     * Null input gives "". Otherwise the result is only what the runSafely block assigns, so it
     * stays "" if formatting does not complete.
     */
    fun formatTimeWith(localTime: LocalTime?, formatter: DateTimeFormatter): String {
        if (localTime == null) return ""
        var s = ""
        runSafely { s = localTime.format(formatter) }
        return s
    }

    /**
     * Follows the same null and empty-string rules as formatTimeWith, for dates.
     */
    fun formatDate(localDate: LocalDate?, formatter: DateTimeFormatter): String {
        if (localDate == null) return ""
        var s = ""
        runSafely { s = localDate.format(formatter) }
        return s
    }

    /**
     * Follows the same null and empty-string rules as formatTimeWith, for date-times.
     */
    fun formatDateTime(localDateTime: LocalDateTime?, formatter: DateTimeFormatter): String {
        if (localDateTime == null) return ""
        var s = ""
        runSafely { s = localDateTime.format(formatter) }
        return s
    }

    /**
     * Runs from the first day at 00:00 to the last day at LocalTime.MAX, which is
     * 23:59:59.999999999. lengthOfMonth gives 28 to 31, counting leap years.
     */
    fun currentMonthRange(): Pair<LocalDateTime, LocalDateTime> {
        val today = getCurrentDateTime().toLocalDate()
        return Pair(
                today.withDayOfMonth(1).atStartOfDay(),
                LocalTime.MAX.atDate(today.withDayOfMonth(today.lengthOfMonth())))
    }

    fun getCurrentDateTime(): LocalDateTime {
        return LocalDateTime.now()
    }

    fun oneYearFromNow(): LocalDateTime {
        return getCurrentDateTime().plusYears(1)
    }

    /**
     * Only the dates are compared. Null gives false, since it never equals today.
     */
    fun isToday(ldt: LocalDateTime?): Boolean {
        return ldt?.toLocalDate() == LocalDate.now()
    }

    /**
     * Only hour and minute count, so 00:00:30 counts as midnight. Null gives false.
     */
    fun isMidnight(t: LocalTime?): Boolean {
        return t?.let { it.hour == 0 && it.minute == 0 } ?: false
    }

    // Joins overlapping ranges into single ranges, ordered by start.
    fun mergeRanges(ranges: ArrayList<Pair<LocalDateTime, LocalDateTime>>): ArrayList<Pair<LocalDateTime, LocalDateTime>> {
        val result = ArrayList<Pair<LocalDateTime, LocalDateTime>>()
        if (ranges.isEmpty()) return result
        // Sorting by start is what lets a single pass merge everything.
        val range = ranges.sortedWith(StartTimeComparator<Pair<LocalDateTime, LocalDateTime>>())
        var start = range.first().first
        var end = range.first().second
        for ((localDateTimeStart, localDateTimeEnd) in range) {
            // Only a gap starts a new range, so a range beginning exactly at the current end is
            // joined. For example, 09:00–11:00, 10:00–12:00 and 12:00–13:00 give 09:00–13:00, and
            // a range lying inside the current one changes nothing.
            if (localDateTimeStart > end) {
                result.add(Pair(start, end))
                start = localDateTimeStart
                end = localDateTimeEnd
            } else if (localDateTimeEnd > end) end = localDateTimeEnd
        }
        // The last open range is added after the loop, since the loop adds a range only when a
        // later one starts after a gap.
        result.add(Pair(start, end))
        return result
    }

    /** The local date and time of an instant, in the device's time zone. */
    fun toLocalDateTime(date: Date): LocalDateTime = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())

    /** As formatDateYmd, for a date that may be missing: no date gives "" (callers test isEmpty). */
    @JvmName("formatDateYmdOrEmpty")
    fun formatDateYmd(ldt: LocalDateTime?): String =
        formatDateTime(ldt, DateTimeFormatter.ofPattern(DATE_PATTERN_SERVER_YMD, Locale.getDefault()))

    /** As subtractRanges, for ranges held in read-only lists. */
    @JvmName("subtractRangeLists")
    fun subtractRanges(
            include: List<Pair<LocalDateTime, LocalDateTime>>,
            exclude: List<Pair<LocalDateTime, LocalDateTime>>
    ): ArrayList<Pair<LocalDateTime, LocalDateTime>> = subtractRanges(ArrayList(include), ArrayList(exclude))

    /** As formatEventTime for a date that may be missing: no date gives an empty text. */
    @JvmName("formatEventTimeOrEmpty")
    fun formatEventTime(start: LocalDateTime?, end: LocalTime?): String = start?.let { formatEventTime(it, end) } ?: ""
}
