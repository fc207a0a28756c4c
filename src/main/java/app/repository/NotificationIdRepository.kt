/*
 * Implements FavoriteService by delegating each call to AdvertRepository, returning its id lists
 * directly and passing notifications through. It reads two families of ids: event notification ids
 * (all of them, or the last ones for one event) and chat message notification ids (all, or the
 * last ones for one chat). clearAlarm reads the list that listRecentFavorites also returns, drops
 * every entry equal to eventId and saves the rest, so [3, 7, 3] with eventId 3 is saved as [7].
 * markAlarmHandled only calls clearFavorites.
 */
package app.repository

import app.advert.data.AdvertRepository
import app.notify.LocalNotification
import app.service.FavoriteService
import javax.inject.Inject

/**
 * notifications id repository
 */
class NotificationIdRepository @Inject
constructor(private val dbManager: AdvertRepository) : FavoriteService {

    override fun listFavoriteIds(): List<Int> {
        return dbManager.allLocalEventNotificationIds
    }

    override fun addFavorite(userId: LocalNotification?) {
        dbManager.addListener(userId)
    }

    override fun clearFavorites(advert: Int) {
        dbManager.removeFavorite(advert)
    }

    override fun listFavoritesByOwner(eventId: Int): List<Int> {
        return dbManager.getLastLocalEventNotificationIds(eventId)
    }

    override fun countFavorites(upload: Int) {
        dbManager.selectTag(upload)
    }

    override fun listRecentFavorites(): List<Int> {
        return dbManager.getAllOptions()
    }

    override fun listAllFavorites(): List<Int> {
        return dbManager.allLocalChatMessagesNotificationIds
    }

    override fun listFavoritesByType(chatId: Int): List<Int> {
        return dbManager.getLastLocalChatMessagesNotificationIds(chatId)
    }

    override fun removeFavorite(userId: LocalNotification?) {
        dbManager.removeListener(userId)
    }

    override fun saveChatNotification(notification: LocalNotification) {
        dbManager.saveChatNotification(notification)
    }

    /** The events with a reminder set are kept in the alarms_events table. */
    override fun clearAlarm(eventId: Int) = dbManager.saveFavorites(dbManager.getAllOptions().filter { it != eventId })
    /** Drops the stored reminder entries of an event once its reminder was shown. */
    fun markAlarmHandled(eventId: Int) = clearFavorites(eventId)
}
