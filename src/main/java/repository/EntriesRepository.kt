package repository

/**
 * A local store read by id with a flag, as app.async.CallableTask reads it (its kind 5, flag
 * true); only that read is known, and no caller builds that kind.
 */
interface EntriesRepository {
    val dao: Dao

    interface Dao {
        fun load(id: Int, flag: Boolean): Any?
    }
}
