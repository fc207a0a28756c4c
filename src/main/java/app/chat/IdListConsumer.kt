/*
 * Forwards a list of message ids to the chat view's markRead, and does nothing while the view is
 * null.
 */
package app.chat

class IdListConsumer(private val presenter: ChatPresenter<ChatView2>) : Function1<List<Int>, Unit> {
    override fun invoke(ids: List<Int>) {
        presenter.view?.markRead(ids)
    }

}
