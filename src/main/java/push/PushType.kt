package push

/**
 * The kinds of push message, by the "type" data key. value holds the lowercase text of each kind,
 * e.g. EVENT_UPDATE is event_update. DEFAULT stands first: a message of no known type is handled
 * as it.
 */
enum class PushType(val value: String) {
    DEFAULT("default"),
    EVENT("event"),
    EVENT_UPDATE("event_update"),
    CHAT_MESSAGE("chat_message"),
    NEW_CLIENT_SUBSCRIBER("new_client_subscriber"),
    NEW_MASTER_SUBSCRIBER("new_master_subscriber"),
    ADVERT("advert"),
    EVENT_PAYMENT("event_payment"),
    SALON_INVITATION("salon_invitation")
}
