/*
 * Turns each debounced query into a suggestion list: the text is localized, then geocoded on a new
 * thread, and lookup errors are turned into a value by ValueMapper.
 */
package app.address2

import app.mappers.ValueMapper
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AddressQueryMapper(private val presenter: AddressPresenter<*>) : (String) -> Observable<List<String>> {

  override fun invoke(query: String): Observable<List<String>> {
    val address = presenter.localizeAddress(query)
    val result = presenter.repository.addressRepository.geocodeQuery(address, null, false).subscribeOn(Schedulers.newThread())
    return result.onErrorReturn(ValueMapper(2)).toObservable()
  }
}
