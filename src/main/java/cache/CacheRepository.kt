package cache

/**
 * A local store read by id, as app.async.CallableTask reads it (its kind 1); only that read is
 * known, and no caller builds that kind.
 */
interface CacheRepository {
    val dao: Dao

    interface Dao {
        fun load(id: Int): Any?
    }
}
