package app.address2

import app.mappers.ValueMapper

class AddressQueryMapper(private val presenter: AddressPresenter<*>) : (String) -> bl.g_2<List<String>> {

  override fun invoke(query: String): bl.g_2<List<String>> {
    // Non-Cyrillic queries are localized for the current country before lookup.
    val address = presenter.localizeAddress(query)
    val result = presenter.repository.addressRepository.geocodeQuery(address, null, false).g(sl.a_2.d)
    return ml.j_2(result, ValueMapper(2)).h()
  }
}
