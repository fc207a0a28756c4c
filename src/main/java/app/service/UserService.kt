package app.service

import io.reactivex.Completable
import io.reactivex.Single
import auth.TokenResponse
import auth.VerificationCodeResponse

/** Implemented by app.repository.AuthRepository. */
interface UserService {
    fun login(login: String?, password: String?): Single<TokenResponse>
    fun logout()
    fun getSessionStore(): jl.d_2
    fun register(login: String?, password: String?): Single<VerificationCodeResponse>
    fun getToken(): String?
    fun getProfile(token: String): Completable
    fun updateUser(tokenResponse: TokenResponse)
}
