/*
 * Names the four kinds of schedule tutorial slide that the activity maps to slides.
 */
package com.selbenia.feelqueen.ui.activities.tutorial_events_schedule

enum class TutorialScheduleItemType {
    CREATE_EVENT,
    SWIPE,
    CRETE_EVENT_ANY_TIME,
    EDIT_SCHEDULE
}
