package app.booking

import io.reactivex.functions.Action

class DeferredRunnable2(
    val owner: BaseRepository,
    val id: Int,
    val classId: Int
): Action {
    /**
     * classId 0 treats owner as SalonHost. Any other value treats it as EventsRepository.
     */
    override fun run() {
        when (classId) {
            0 -> (owner as SalonHost).orderService.removeById(id)
            else -> {
                (owner as EventsRepository).eventStore.removeById(id)
            }
        }
    }
}
