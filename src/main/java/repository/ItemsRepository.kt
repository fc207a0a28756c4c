package repository

/**
 * A local store read by id, as app.async.CallableTask reads it (its kind 2); only that read is
 * known, and no caller builds that kind.
 */
interface ItemsRepository {
    val dao: Dao

    interface Dao {
        fun load(id: Int): Any?
    }
}
