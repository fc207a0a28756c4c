/*
 * Applies an avatar upload result to the presenter. It clears the pending avatarBytes, copies both
 * avatar fields into the salon, and returns the response unchanged so saveSalon can keep chaining.
 */
package app.salon.register

import app.domain.salon.SalonAvatar

class AvatarUpdateHandler(private val presenter: RegisterSalonPresenter<*>) : (SalonAvatar) -> SalonAvatar {
    override fun invoke(updateAvatarResponse: SalonAvatar): SalonAvatar {
        presenter.avatarBytes = null
        presenter.salon?.avatar = updateAvatarResponse.avatar
        presenter.salon?.bigAvatar = updateAvatarResponse.bigAvatar
        return updateAvatarResponse
    }
}
