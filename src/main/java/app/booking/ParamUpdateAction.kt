package app.booking

import app.domain.salon.SalonAvatar

/**
 * Stores a salon avatar for the salon with the given id.
 */
class ParamUpdateAction(val owner: SalonUseCase, val param: Int) : Function1<SalonAvatar, Unit> {


    /**
     * Stores the avatar for the salon.
     *
     * @param it the avatar
     * @return Unit indicating operation completion
     */
    override fun invoke(it: SalonAvatar): Unit {
        // Only the image and the thumbnail are stored, keyed by the salon id given at
        // construction.
        owner.salonRepository.saveAvatar(param, it.bigAvatar, it.avatar)

        return Unit
    }
}
