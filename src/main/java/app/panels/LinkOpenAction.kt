/*
 * Handles a link by finishing the view, passing the link to the analytics clipboard call, then
 * showing a success message with the empty text.
 */
package app.panels

class LinkOpenAction(private val presenter: MasterProfilePresenter<*>) : (String) -> Unit {
    override fun invoke(link: String) {
        presenter.view?.onFinish()
        presenter.analytics.copyToClipboard(link)
        presenter.view?.showSuccess(presenter.resourceManager.getEmptyText())
    }
}
