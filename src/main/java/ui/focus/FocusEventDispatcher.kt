/*
 * Lets a handler typed for RotaryScrollEvent be called with any j1.a_2, with check throwing
 * IllegalStateException when the event has another type.
 */
package ui.focus

/**
 * 旋转接收事件
 */
class FocusEventDispatcher(handler:(RotaryScrollEvent) -> Boolean): (j1.a_2) -> Boolean {
    val handler = handler
    override fun invoke(event: j1.a_2): Boolean {
        check(event is RotaryScrollEvent){
            "FocusAwareEvent is dispatched to the wrong FocusAwareParent."
        }
        return handler.invoke(event)
    }
}
