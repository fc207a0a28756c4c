package interactors

import app.booking.EventRepository
import app.chat2.Chat
import app.event.ProfileUpdatedEvent
import app.domain.event.Event2 as Event
import app.repository.AuthRepository
import app.repository.ChatRepository
import app.service.FavoriteService
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * What the push service and the token worker need: the device token sent to the server, and the
 * events and chats a push names.
 */
class NotificationsInteractor @Inject constructor(
    private val authRepository: AuthRepository,
    private val eventRepository: EventRepository,
    private val chatRepository: ChatRepository,
    /** The record of shown notifications, event and chat ones. */
    val workTimeStore: FavoriteService
) {

    /**
     * Registers this device's push token with the server.
     */
    fun sendPushToken(token: String) = authRepository.getProfile(token)

    /**
     * The event from the server, with its current status.
     */
    fun getEventById(id: Int) = eventRepository.getEventById(id)

    /**
     * Blocks: the stored event, or the server's when it is not stored. Callers run it off the main
     * thread.
     */
    fun getLocalEvent(id: Int): Event = eventRepository.getEvent(id).blockingGet()

    /**
     * The cached chat with this id; a chat not cached yet (a first message) stands as its id, since the
     * push service builds the notification from the message's own title and text and Rx takes no null.
     */
    fun getLocalChat(id: Int): Any = chatRepository.getAllItems().firstOrNull { it.id == id } ?: id

    /** A new client subscribed: open subscriber lists reload. */
    fun updateClientSubscribers() {
        EventBus.getDefault().post(ProfileUpdatedEvent())
    }

    /** A new master subscribed: open subscriber lists reload. */
    fun updateMasterSubscribers() {
        EventBus.getDefault().post(ProfileUpdatedEvent())
    }
}
