/*
 * Orders chat messages by messageId in descending order, because the arguments are swapped in
 * compareValues.
 */
package app.chat

import app.chat2.ChatMessage

class MessageTimeComparator<T : ChatMessage> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        return compareValues(rhs.messageId, lhs.messageId)
    }
}
