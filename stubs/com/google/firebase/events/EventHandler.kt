// Stand-in for Firebase components' event bus types, merged into tasks.ActionRunnable by R8: a handler hears a published event.
package com.google.firebase.events

fun interface EventHandler<T> {
    fun handle(event: Event<T>)
}

class Event<T>(val type: Class<T>, val payload: T)
