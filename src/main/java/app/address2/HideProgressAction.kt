package app.address2

/**
 * Disables Next. SuggestionsSubscriber enables it again only when results arrive.
 */
class HideProgressAction(private val presenter: AddressPresenter<*>) : (bl.f_2<String>) -> Unit {

  override fun invoke(event: bl.f_2<String>) {
    presenter.view?.setNextEnabled(false)
  }
}
