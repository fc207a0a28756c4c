/*
 * Runs one of three repository lookups by index when called, with type choosing both the lookup
 * and the expected class of target.
 */
package app.async

import app.result.Optional
import com.selbenia.feelqueen.common.services.MyFireBaseMessagingService
import java.util.concurrent.Callable

class ResultCallable(private val index: Int, private val type: Int, private val target: Any) : Callable<Any?> {
    override fun call(): Any? {
        // For example, type 1 with index 3 returns Pair(routes for 3, cluster for 3). Any type
        // other than 0 or 1 wraps the place in Optional. A target of the wrong class throws
        // ClassCastException.
        val result = when (type) {
            0 -> {
                (target as MyFireBaseMessagingService).interactor.workTimeStore.listFavoritesByOwner(index)
            }

            1 -> {
                (target as app.booking.SalonUseCase).categoryRepository.let {
                    val routes = it.listMapRoutes(index)
                    val cluster = it.getMapCluster(index)
                    Pair(routes, cluster)
                }
            }

            else -> {
                (target as app.booking.SalonCategoriesUseCase).categoryRepository.getMapPlace(index).let {
                    Optional(it)
                }
            }
        }
        return result;
    }
}
