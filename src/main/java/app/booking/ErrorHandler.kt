package app.booking

import app.result.ApiResponse
import kotlin.jvm.functions.Function1

class ErrorHandler(private val accountUseCase: AccountUseCase) : Function1<ApiResponse<*>, Unit> {
    override fun invoke(apiResponse: ApiResponse<*>) {
        // State is reset only on success; a failed response leaves it untouched.
        if (apiResponse.success)
            accountUseCase.eventRepo.resetState("")
    }
}
