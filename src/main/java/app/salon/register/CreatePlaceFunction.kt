/*
 * Builds the Rx chain that registers a salon once its coordinates are known. It saves the media
 * fields first, then resolves the address against that result. It then reloads the salon through
 * IndexedLoader and maps the loaded details through EventSaveAction. It is a function object meant
 * as a flatMap step over an Optional of LatLng. Every input except the coordinates is fixed at
 * construction, while the metro id is read from the presenter each time invoke runs.
 */
package app.salon.register

import app.booking.EventSaveAction
import app.booking.IndexedLoader
import app.booking.SalonAddressResolver
import app.domain.salon.SalonInfo
import app.domain.salon.SalonDetails
import app.domain.location.LocationAddress
import io.reactivex.Single
import app.result.Optional
import com.google.android.gms.maps.model.LatLng

class CreatePlaceFunction(
    private val view: RegisterSalonPresenter<*>,
    private val cityId: Int,
    private val country: String,
    private val city: String,
    private val address: String,
    private val place: String,
    private val verified: Boolean,
    private val site: String,
    private val instagram: String,
    private val description: String,
) : (Optional<LatLng>) -> Single<SalonDetails> {
    override fun invoke(t: Optional<LatLng>): Single<SalonDetails> {
        val latLng = t.value
        // Null when the presenter holds no metro station at the time of the call.
        val metroId = view.place?.id
        val infoUpdate = view.salonRepository.salonRepository.saveMedia(
            cityId,
            SalonInfo(
                instagram = instagram,
                site = site,
                workAtClient = verified,
                description = description
            )
        )
        // Save the address, then reload the salon and publish the change
        val addressSaved = infoUpdate
            .flatMap(SalonAddressResolver(
                cityId,
                view.salonRepository,
                latLng,
                metroId,
                address,
                city,
                country,
                place
            ))
        // flatMap runs the loader only after the address step succeeds; an error in an earlier
        // step skips it and goes straight to the subscriber.
        val loaded = addressSaved
            .flatMap { IndexedLoader(
                view.salonRepository,
                cityId
            )(it as LocationAddress) as Single<SalonDetails> }
        return loaded.map(EventSaveAction(view.salonRepository))
    }
}
