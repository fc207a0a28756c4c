package app.service

import app.notify.LocalNotification

/** Implemented by app.repository.NotificationIdRepository. */
interface FavoriteService {
    fun listFavoriteIds(): List<Int>
    fun addFavorite(userId: LocalNotification?)
    fun clearFavorites(advert: Int)
    fun listFavoritesByOwner(eventId: Int): List<Int>
    fun countFavorites(upload: Int)
    fun listRecentFavorites(): List<Int>
    fun listAllFavorites(): List<Int>
    fun listFavoritesByType(chatId: Int): List<Int>
    fun removeFavorite(userId: LocalNotification?)
    /** Records the notification shown for a chat message. */
    fun saveChatNotification(notification: LocalNotification)

    /** Forgets the local notification ids of the event [eventId], whose data changed (clearFavorites). */
    fun updateEvent(eventId: Int) = clearFavorites(eventId)

    /** Forgets that the event [eventId] has a reminder set, before a new one is set. */
    fun clearAlarm(eventId: Int)
}
