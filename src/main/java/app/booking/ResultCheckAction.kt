package app.booking

import app.result.ApiResponse
import app.domain.master.Master

/**
 * Updates the stored master after a successful API response.
 */
class ResultCheckAction(val owner: MasterRepository, val booking: Master) : Function1<ApiResponse<*>, ApiResponse<*>> {

    /**
     * Updates the stored master if the response was successful.
     * @param wrapper the API response to check
     * @return the same API response
     */
    override fun invoke(wrapper: ApiResponse<*>): ApiResponse<*> {
        // On failure the store is left untouched. The response is returned in both cases.
        if (wrapper.success) {
            // The master given at construction is stored, not data from the response.
            owner.masterStore.updateMaster(booking)
        }

        return wrapper
    }
}
