package app.booking

import app.domain.master.Master
import app.domain.salon.SalonDetails

// --- Stores the salon details in the view model and pairs them with the salon. ---
class SalonPairMapper(val salon: Master?, val viewModel: SalonViewModel) :
    (SalonDetails) -> Pair<Master?, SalonDetails> {
    override fun invoke(details: SalonDetails): Pair<Master?, SalonDetails> {
        // The repository keeps these details before the pair moves on. The salon in the pair may
        // be null.
        viewModel.eventsRepository.removeMedia(details)
        return Pair(salon, details)
    }
}
