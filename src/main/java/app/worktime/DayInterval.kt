/*
 * Pairs a day of the week with its working interval text.
 */
package app.worktime

import com.selbenia.feelqueen.domain.entity.working_time.DayOfWeek

class DayInterval(val day: DayOfWeek, val interval: String)
