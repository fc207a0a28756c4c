package app.booking

import app.domain.master.Master
import app.domain.master.UserAccount
import app.result.ApiResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

// The steps of ProfileRepository's account chains.

/**
 * The avatar request's answer: on success the new avatar address (empty when removed) is stored
 * with the account ([PortfolioNameLambda]); the step completes either way.
 */
class PhotoUploadStep(private val repository: ProfileRepository) : (ApiResponse<String>) -> Completable {
    override fun invoke(response: ApiResponse<String>): Completable =
        Completable.fromAction { PortfolioNameLambda(repository).invoke(response) }
}

/** The removed avatar's answer, stored as [PhotoUploadStep] stores an uploaded one. */
typealias SalonsCompletableStep = PhotoUploadStep

/**
 * Makes the stored account a salon administrator: the account is kept in [ref] for the next step,
 * flagged as admin and sent to the server.
 */
class AccountFetchStep(private val ref: Ref.ObjectRef<UserAccount>, private val repository: ProfileRepository) :
    (UserAccount) -> Single<ApiResponse<Any>> {
    override fun invoke(user: UserAccount): Single<ApiResponse<Any>> {
        ref.element = user
        user.setIsAdmin(1)
        return repository.eventRepo.checkAccountToken(user)
    }
}

/** Adds the account kept by [AccountFetchStep] once the server took it: [WrapperUserSync]. */
typealias AccountEventMapper = WrapperUserSync

/**
 * After the profile and the address were sent, fetches the master profile of [userId] from the
 * server; kind only tells the call sites apart.
 */
class ProfileUpdateStep(private val repository: ProfileRepository, private val userId: Int, val kind: Int) :
    Function<Any?, SingleSource<Master>> {
    override fun apply(result: Any?): SingleSource<Master> = repository.eventRepo.getAccountSummary(userId)
}

/** Stores the fetched master as the account, with its country and currency ([ProfileRepository.applyUserUpdate]). */
class ProfileUpdateMapper(private val repository: ProfileRepository) : (Master) -> Master {
    override fun invoke(master: Master): Master {
        ProfileRepository.applyUserUpdate(repository, master)
        return master
    }
}
