package app.chat

import chat2.ChatMessageItem

class MessageIdComparator<T> : Comparator<ChatMessageItem> {
    // Orders messages by id, highest first.
    override fun compare(o1: ChatMessageItem, o2: ChatMessageItem): Int {
        // Swapping o1 and o2 reverses natural order; ids 3, 7, 5 sort to 7, 5, 3.
        return compareValues(o2.getId(), o1.getId())
    }
}
