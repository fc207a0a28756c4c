/*
 * Fixed work-time step lengths in minutes, from 10 up to 120.
 */
package com.selbenia.feelqueen.domain.entity.working_time

enum class WorkTimeInterval(val minutes: Int) {
    SMALL_10(10), SMALL_15(15), SMALL_20(20),
    MEDIUM_30(30),
    LARGE_60(60), LARGE_90(90), LARGE_120(120);

    companion object
}
