package app.booking

import app.result.ApiResponse
import kotlin.jvm.functions.Function1

/**
 * Maps an API response to the master repository's result.
 */
class WrapperResultMapper : Function1<ApiResponse<*>, MasterRepository.Resource> {

    override fun invoke(wrapper: ApiResponse<*>): MasterRepository.Resource = get(wrapper)

    /**
     * Converts the response to a result
     * @param response the server response
     * @return an empty result on success, else a result with the response's error
     */
    private fun get(response: ApiResponse<*>): MasterRepository.Resource {
        // A successful response carries no data into the result.
        return if(response.isSuccess())
            // A failure keeps only the response's message.
            MasterRepository.Resource.EmptyResource()
        else MasterRepository.Resource.ResourceWithAddress(response.getMessage())
    }

    companion object {
        /**
         * Holds no state, so one shared instance serves every caller.
         */
        val INSTANCE = WrapperResultMapper()
    }
}
