package app.booking

import app.repository.AuthRepository
import app.repository.UserRepositoryImpl
import app.repository.SalonRepositoryImpl
import javax.inject.Inject

/**
 * Use case holding the user and salon repositories for profile loading.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ProfileLoader
/**
 * authRepository goes only to the base class; userRepository is public so ProfileUpdateLambda can
 * reach it.
 */
@Inject
constructor(
        authRepository: AuthRepository,
        val userRepository: UserRepositoryImpl,
        val salonRepository: SalonRepositoryImpl
) : AuthenticatedUseCase(authRepository)
{
    // Members the salon invitation screen (app.salon.invitation.SalonInvitationPresenterImpl) calls.

    /** The salon invitation waiting for the logged-in master. */
    fun getSalonInvitation(): io.reactivex.Single<app.domain.salon.SalonInvitation> =
        salonRepository.getMediaQuota().subscribeOn(io.reactivex.schedulers.Schedulers.io())

    fun declineSalonInvitation(salonId: Int): io.reactivex.Completable =
        salonRepository.lockMedia(salonId).subscribeOn(io.reactivex.schedulers.Schedulers.io())

    /** Accepts the invitation, then reloads the master's profile from the server. */
    fun acceptSalonInvitation(salonId: Int): io.reactivex.Single<app.domain.master.Master> =
        salonRepository.resetMedia(salonId)
            .andThen(io.reactivex.Single.defer { userRepository.getAccountSummary(userRepository.getAccountLevel()) })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
}
