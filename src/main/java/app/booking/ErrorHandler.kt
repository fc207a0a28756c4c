/*
 * Calls updatePortfolioName with an empty string only for a successful ApiResponse, and ignores
 * unsuccessful ones.
 */
package app.booking

import app.result.ApiResponse

class ErrorHandler(private val accountUseCase: AccountUseCase) : Function1<ApiResponse<*>, Unit> {
    override fun invoke(apiResponse: ApiResponse<*>) {
        if (apiResponse.success)
            accountUseCase.eventRepo.updatePortfolioName("")
    }
}
