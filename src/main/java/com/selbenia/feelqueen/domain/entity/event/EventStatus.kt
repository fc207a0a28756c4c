/*
 * Event lifecycle statuses, each with a numeric id and a server string; toString returns the
 * server string, so string templates print, for example, "cancelled_u".
 */
package com.selbenia.feelqueen.domain.entity.event

enum class EventStatus(val id: Int, val serverStr: String) {
    PENDING(1, "pending"), // запланирован
    DISCUSSION(2, "discussion"), // согласуется
    APPROVED(3, "approved"), // согласован
    COMPLETED(4, "completed"), // состоялся
    CANCELLED_USER(5, "cancelled_u"), // отменен пользователем
    CANCELLED_MASTER(6, "cancelled_m"); // отменен поставщиком услуг

    val idStr: String
        get() = "$id"

    /**
     * True only for PENDING, DISCUSSION and APPROVED; COMPLETED and both cancelled states return
     * false.
     */
    fun isStatusNotCompleted() =
        (this != COMPLETED) && (this != CANCELLED_USER) && (this != CANCELLED_MASTER)

    override fun toString() = serverStr
    companion object
}
