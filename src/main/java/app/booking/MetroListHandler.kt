package app.booking

import app.domain.location.MetroLine
import app.booking.ui.DateTimeUtils
import java.time.LocalDateTime
import io.reactivex.Single

/**
 * Stores a metro list together with its update time and returns the prepared result.
 */
class MetroListHandler(
    val owner: MetroUseCase,
    val date: LocalDateTime,
    result: Single<List<MetroLine>>
) : Function1<List<MetroLine>, Single<List<MetroLine>>> {

    /**
     * The constructor value is an Single kept here as its Single type.
     */
    val result: Single<List<MetroLine>> = result

    /**
     * Stores the metro list and its update time
     * @param metro metro list to store
     * @return the prepared result
     */
    override fun invoke(metro: List<MetroLine>): Single<List<MetroLine>> {
        // Records the date given at construction, not the time this runs.
        owner.settingsPrefsManager.setSyncMetroDate(DateTimeUtils.formatServerDateTime(date))
        owner.masterRepository.saveNotes(metro)

        // The metro list is not put into the result; the prepared Single is returned as is.
        return result
    }
}
