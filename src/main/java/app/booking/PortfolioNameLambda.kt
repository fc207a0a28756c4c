package app.booking

import app.result.ApiResponse

/**
 * On success stores the returned name in the user repository, an empty one when the result is null.
 */
internal class PortfolioNameLambda(
    private val useCase: ProfileEditUseCase
) : Function1<ApiResponse<String>, Unit> {
    override fun invoke(it: ApiResponse<String>) {
        // Failed responses are ignored and leave the stored name as it was.
        if (it.success) {
            useCase.userRepository.updatePortfolioName(it.result ?: "")
        }
    }
}
