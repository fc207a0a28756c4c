/*
 * Statuses a user's online state can take, from online to a date.
 */
package com.selbenia.feelqueen.domain.entity.user

enum class OnlineStatus {
    ONLINE,
    MINUTES,
    HOURS,
    YESTERDAY,
    DATE
}
