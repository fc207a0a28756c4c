package app.booking

import app.result.ApiResponse

/**
 * Maps an API response to the master repository's result.
 */
class WrapperResultMapper : Function1<ApiResponse<*>, ProfileRepository.Result> {

    override fun invoke(wrapper: ApiResponse<*>): ProfileRepository.Result = get(wrapper)

    /**
     * Converts the response to a result
     * @param response the server response
     * @return an empty result on success, else a result with the response's error
     */
    private fun get(response: ApiResponse<*>): ProfileRepository.Result {
        // A successful response carries no data into the result.
        return if(response.success)
            // A failure keeps only the response's message.
            ProfileRepository.Result.Empty()
        else ProfileRepository.Result.Failure(response.message)
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every caller.
         */
        val INSTANCE = WrapperResultMapper()
    }
}
