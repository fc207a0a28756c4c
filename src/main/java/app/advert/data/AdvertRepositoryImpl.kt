/*
 * Keeps the app's data in a local SQLite database opened through AppDatabaseHelper. Each write
 * turns an object into a Gson JSON tree and flattens it into table columns by a column map, where
 * each column names a dotted path in the tree. Each read rebuilds that tree from a cursor row and
 * lets Gson turn it back into the object. Child rows such as skills, images, users and addresses
 * are hung onto the tree through readList's extra callback before conversion. The user,
 * working_time and preferences tables instead keep one top-level field per row as JSON text.
 * Multi-step writes run in inTransaction, which records and logs SQLite failures rather than
 * throwing them.
 */
package app.advert.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import app.advert.Advert
import app.domain.event.Event2
import app.domain.location.LocationAddress
import app.domain.location.MetroLine
import app.domain.master.Master
import app.domain.master.Profile
import app.domain.master.UserAccount
import app.domain.salon.SalonDetails
import app.favourite.FavouriteClient
import app.favourite.FavouriteServiceProvider
import app.model.WorkingTime
import app.notify.LocalNotification
import app.portfolio.model.Portfolio
import app.skills.model.PivotedSkill
import app.skills.model.SalonSkills
import app.skills.model.Skill
import app.skills.model.SkillCategory
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import com.selbenia.feelqueen.domain.entity.skills.SkillState
import feedback.FeedbackShort
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import logging.Logger

/**
 * The local database over [AppDatabaseHelper]. Objects go into the columns of their table under
 * the names the server gives their fields (a column maps to a path in the object's JSON form) and
 * come back the same way; key/value tables (user, working_time, preferences) hold one field a row.
 * Every value reaches SQLite as a parameter.
 */
class AdvertRepositoryImpl(private val context: Context) : AdvertRepository {

    /**
     * Built from the companion's name and version; every database access below goes through this
     * one helper.
     */
    private val helper = AppDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
    // Pictures in memory (Bitmap) have no column; they stay out of the stored form.
    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        // No field is dropped by its name; only the class rule below excludes anything, and it
        // applies to both writing and reading.
        override fun shouldSkipField(field: FieldAttributes) = false
        override fun shouldSkipClass(type: Class<*>) = Bitmap::class.java.isAssignableFrom(type)
    }).create()
    /**
     * The message of the latest SQLiteException caught by inTransaction. A later successful call
     * does not reset it, so getLastError reports the most recent failure rather than the most
     * recent call.
     */
    private var lastError = ""

    /**
     * Each access asks the helper for its writable database; the helper creates or upgrades the
     * file on first use and reopens it after reloadAll closes it.
     */
    private val db: SQLiteDatabase get() = helper.writableDatabase

    // ---- column maps: column to the path of the field in the object's JSON form ----

    private val eventColumns = arrayOf(
        "event_id" to "id", "status_id" to "status_id", "master_id" to "master.id", "user_id" to "user.id",
        "salon_id" to "salon.id", "date" to "date", "duration" to "duration",
        "is_work_at_client" to "is_work_at_client", "is_imported" to "is_imported",
        "country" to "address.country", "city" to "address.city", "address" to "address.address",
        "latitude" to "address.lat", "longitude" to "address.lng", "example_image_id" to "example_image_id",
        "image_path" to "image_path", "comment" to "comment", "updated_date" to "updated_at",
        "payment_type_id" to "payment_type_id", "payment_account_id" to "payment_account_id",
        "amount" to "amount", "fee" to "fee", "discount" to "discount",
        "master_feedback_id" to "master_feedback.id", "master_feedback" to "master_feedback.feedback",
        "master_feedback_rating" to "master_feedback.rating", "client_feedback_id" to "user_feedback.id",
        "client_feedback" to "user_feedback.feedback", "client_feedback_rating" to "user_feedback.rating",
        "currency_id" to "currency_id", "internal_comment" to "internal_comment",
        "master_event" to "isCurrentMasterEvent", "salon_event" to "isCurrentSalonEvent"
    )
    /**
     * Event masters and clients share this table. writeEvent inserts them with CONFLICT_REPLACE,
     * and readEvents looks them up by user_id. The object's "rating" lands in master_rating.
     */
    private val eventUserColumns = arrayOf(
        "user_id" to "id", "first_name" to "first_name", "last_name" to "last_name", "master_rating" to "rating",
        "is_master" to "is_master", "phone" to "phone", "currency_id" to "currency_id", "avatar" to "avatar",
        "feedback_count" to "feedback_count"
    )
    /**
     * This map has no event_id entry. writeEvent adds event_id by hand, and readEvents filters on
     * it, so the skill objects never carry the event's id.
     */
    private val eventSkillColumns = arrayOf(
        "skill_id" to "id", "price" to "price", "title" to "title", "duration" to "duration",
        "app_type" to "app_type", "priority" to "priority", "skill_parent_uid" to "parent_uid"
    )
    /**
     * Used for both catalog writes and reads. The attached_to_master column is not in this map, so
     * it is written by hand in saveReviews and is never read back into a Skill.
     */
    private val skillColumns = arrayOf(
        "skill_id" to "id", "title" to "title", "description" to "description", "price" to "price",
        "duration" to "duration", "app_type" to "app_type", "priority" to "priority",
        "skill_parent_uid" to "parent_uid", "category_id" to "parent_skill_id"
    )
    /**
     * One map serves salon_skills, salon_custom_skills and custom_skills. Writers remove the
     * columns their table leaves out, such as title in saveContacts and category_id in saveDetail.
     */
    private val salonSkillColumns = arrayOf(
        "skill_id" to "id", "salon_id" to "salon_id", "title" to "title", "description" to "description",
        "price" to "price", "duration" to "duration", "app_type" to "app_type", "priority" to "priority",
        "category_id" to "parent_skill_id", "skill_parent_uid" to "parent_uid"
    )
    private val categoryColumns = arrayOf(
        "category_id" to "id", "title" to "title", "uid" to "uid", "description" to "description"
    )
    /**
     * The skill_ids column is not mapped. writePortfolio fills it with joined tag ids, and
     * readPortfolio expands it back into "tags".
     */
    private val portfolioColumns = arrayOf(
        "work_id" to "id", "user_id" to "user_id", "title" to "title", "description" to "description",
        "created_date" to "created_at", "updated_date" to "updated_at", "type" to "type"
    )
    /**
     * The same shape as the master portfolio map, keyed by salon_id instead of user_id.
     */
    private val salonPortfolioColumns = arrayOf(
        "work_id" to "id", "salon_id" to "salon_id", "title" to "title", "description" to "description",
        "created_date" to "created_at", "updated_date" to "updated_at", "type" to "type"
    )
    private val addressColumns = arrayOf(
        "address_id" to "id", "country" to "country", "city" to "city", "latitude" to "lat",
        "longitude" to "lng", "place" to "place", "metro_station_id" to "metro_station_id", "address" to "address"
    )
    /**
     * Several columns differ from their paths, for example order_count holds user_events_count and
     * last_visit_date holds last_event_date.
     */
    private val favouriteUserColumns = arrayOf(
        "user_id" to "id", "first_name" to "first_name", "last_name" to "last_name", "avatar" to "avatar",
        "city" to "city", "phone" to "phone", "order_count" to "user_events_count", "is_master" to "is_master",
        "last_visit_date" to "last_event_date", "currency_id" to "currency_id", "updated_date" to "updated_at",
        "rating" to "rating", "feedback_count" to "feedback_count"
    )
    private val favouriteMasterColumns = arrayOf(
        "master_id" to "id", "avatar" to "avatar", "city" to "city", "rating" to "rating",
        "currency_id" to "currency_id", "name" to "name", "feedback_count" to "feedback_count"
    )
    private val favouriteSalonColumns = arrayOf(
        "salon_id" to "id", "name" to "name", "avatar" to "avatar", "city" to "city", "rating" to "rating",
        "currency_id" to "currency_id", "feedback_count" to "feedback_count"
    )
    private val salonColumns = arrayOf(
        "salon_id" to "id", "title" to "title", "phone" to "phone", "avatar" to "avatar",
        "salon_network_id" to "salons_network_id", "salon_network_title" to "network_title",
        "big_avatar" to "big_avatar", "last_visit_at" to "last_visited_at", "masters_count" to "masters_count",
        "document_status" to "document_status", "rating" to "rating"
    )
    /**
     * salon_id is not in this map; saveBadges adds it to each address row.
     */
    private val salonAddressColumns = arrayOf(
        "address_id" to "id", "country" to "country", "city" to "city", "address" to "address", "place" to "place",
        "latitude" to "lat", "longitude" to "lng", "metro_station_id" to "metro_station_id"
    )
    /**
     * current_user_likes holds the advert's user_liked field. deleted_at marks a soft delete that
     * hideAdvert sets and queryAdverts filters out.
     */
    private val advertColumns = arrayOf(
        "advert_id" to "id", "user_id" to "user_id", "type_id" to "type_id", "status_id" to "status_id",
        "event_id" to "event_id", "priority" to "priority", "text" to "text", "date" to "date",
        "is_free" to "is_free", "created_date" to "created_at", "updated_date" to "updated_at",
        "deleted_at" to "deleted_at", "likes_count" to "likes_count", "current_user_likes" to "user_liked",
        "is_moderated" to "is_moderated"
    )
    private val metroLineColumns = arrayOf("metro_line_id" to "id", "title" to "title", "color" to "color", "city" to "city")
    /**
     * metro_line_id and order_num are not mapped. saveCategories adds them so that stations can be
     * read per line in server order.
     */
    private val metroStationColumns = arrayOf(
        "metro_station_id" to "id", "title" to "title", "latitude" to "lat", "longitude" to "lng"
    )

    // ---- mapping helpers ----

    private fun pathGet(root: JsonObject, path: String): JsonElement? {
        // Walks a dotted path through nested objects. For example, "master.id" on
        // {"master":{"id":7}} gives 7.
        var node: JsonElement = root
        for (part in path.split('.')) {
            // A step through a non-object, such as an array or a number, ends the walk with null,
            // so toValues writes SQL NULL for that column.
            if (!node.isJsonObject) return null
            node = node.asJsonObject.get(part) ?: return null
        }
        // An explicit JSON null counts as absent, as a missing member does.
        return if (node.isJsonNull) null else node
    }

    /**
     * The reverse of pathGet. Missing intermediate objects are created, so "address.city" on an
     * empty tree yields {"address":{"city":...}}, and later columns with the same prefix join that
     * object.
     */
    private fun pathPut(root: JsonObject, path: String, value: JsonElement) {
        val parts = path.split('.')
        var node = root
        for (part in parts.dropLast(1)) {
            node = node.getAsJsonObject(part) ?: JsonObject().also { node.add(part, it) }
        }
        // add replaces any member already under that name, so two columns mapped to one path keep
        // the later column's value.
        node.add(parts.last(), value)
    }

    /**
     * One ContentValues per object, with every mapped column present. For example, an Event2 whose
     * master has id 7 and whose salon is null gives master_id "7" and a NULL salon_id.
     */
    private fun toValues(item: Any, columns: Array<Pair<String, String>>): ContentValues {
        val tree = gson.toJsonTree(item).asJsonObject
        val values = ContentValues()
        for ((column, path) in columns) {
            val element = pathGet(tree, path)
            when {
                element == null -> values.putNull(column)
                // Primitives are stored as their string form, so a boolean field becomes "true" or
                // "false". loadClientEvents and flag compare against those strings.
                element.isJsonPrimitive -> values.put(column, element.asString)
                else -> values.put(column, element.toString())
            }
        }
        return values
    }

    /**
     * Builds the JSON tree for one row. Every value goes in as a string primitive, and the Gson
     * fromJson that follows converts the strings into the target fields' types.
     */
    private fun rowTree(cursor: Cursor, columns: Array<Pair<String, String>>): JsonObject {
        val tree = JsonObject()
        for ((column, path) in columns) {
            val index = cursor.getColumnIndex(column)
            // A mapped column that the table lacks is skipped, as is a NULL one. This lets one map
            // read tables with fewer columns, as listMapGeometries does with master_skills.
            if (index < 0 || cursor.isNull(index)) continue
            pathPut(tree, path, JsonPrimitive(cursor.getString(index)))
        }
        return tree
    }

    /**
     * Reads every row of table, ordered and limited as SQLite is given them, and returns one
     * object per row. An empty result gives an empty list. With JsonObject::class.java the raw
     * trees come back, and other reads nest them as children.
     */
    private fun <T> readList(
        table: String, columns: Array<Pair<String, String>>, type: Class<T>,
        selection: String? = null, args: Array<String>? = null, orderBy: String? = null, limit: String? = null,
        extra: (Cursor, JsonObject) -> Unit = { _, _ -> }
    ): ArrayList<T> {
        val result = ArrayList<T>()
        // A null projection fetches all columns, so both mapped columns and by-hand ones such as
        // skill_ids are available to extra.
        db.query(table, null, selection, args, null, null, orderBy, limit).use { cursor ->
            while (cursor.moveToNext()) {
                val tree = rowTree(cursor, columns)
                // extra runs before conversion, so children added to the tree here end up in the
                // object's fields.
                extra(cursor, tree)
                result.add(gson.fromJson(tree, type))
            }
        }
        return result
    }

    /**
     * The first column of each result row, read as an int, in the query's order.
     */
    private fun readInts(sql: String, args: Array<String>?): ArrayList<Int> {
        val result = ArrayList<Int>()
        db.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) result.add(cursor.getInt(0))
        }
        return result
    }

    /**
     * The number of rows of table that match selection, or of all rows when selection is null.
     */
    private fun count(table: String, selection: String? = null, args: Array<String>? = null): Long =
        DatabaseUtils.queryNumEntries(db, table, selection, args)

    /**
     * Builds the list of ? marks for an IN clause, for example "?,?,?" for 3. Several callers
     * return early on an empty list, so this is usually called with at least one id.
     */
    private fun placeholders(size: Int) = List(size) { "?" }.joinToString(",")

    /**
     * Runs block with the database as receiver, so bare delete, insert and query calls inside a
     * block go to that handle. An SQLiteException rolls everything back and is swallowed after
     * being recorded. Any other exception still rolls back through the finally and then
     * propagates.
     */
    private fun inTransaction(block: SQLiteDatabase.() -> Unit) {
        // The handle is taken once, so begin, block and end all run on the same database object.
        val database = db
        database.beginTransaction()
        try {
            database.block()
            // This is reached only if block returned, so endTransaction commits only a block that
            // completed.
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            // insert reports a failed row by returning -1 rather than throwing, so such a failure
            // does not reach this catch and does not roll the block back.
            lastError = e.message ?: e.toString()
            Logger.logError(e)
        } finally {
            database.endTransaction()
        }
    }

    // ---- key/value tables ----

    private fun putPairs(table: String, item: Any) {
        // Stores each top-level field of item as its own row. Gson leaves null fields out of the
        // tree by default, so a stored row whose field is now null stays as it was.
        val tree = gson.toJsonTree(item).asJsonObject
        inTransaction {
            for ((key, value) in tree.entrySet()) {
                // Deleting the key first keeps at most one row per key when the key column has no
                // unique constraint.
                delete(table, "key=?", arrayOf(key))
                if (value.isJsonNull) continue
                val values = ContentValues()
                values.put("key", key)
                // The value is stored as JSON text, so a string keeps its quotes and an object
                // stays nested. readPairs parses this text back.
                values.put("value", value.toString())
                insert(table, null, values)
            }
        }
    }

    /**
     * Replaces one key's row, or only removes it when value is null or JSON null.
     */
    private fun putPair(table: String, key: String, value: JsonElement?) {
        inTransaction {
            delete(table, "key=?", arrayOf(key))
            if (value != null && !value.isJsonNull) {
                val values = ContentValues()
                values.put("key", key)
                values.put("value", value.toString())
                insert(table, null, values)
            }
        }
    }

    private fun flag(table: String, path: String): Boolean {
        // Splits off only the first segment, for example "profile.is_work_from_home" becomes
        // "profile" and "is_work_from_home".
        val parts = path.split('.', limit = 2)
        // The first segment is the row key, and the rest is a path inside that row's stored JSON.
        // A path without a dot uses the row's value directly.
        val element = pair(table, parts[0])?.let { if (parts.size > 1 && it.isJsonObject) pathGet(it.asJsonObject, parts[1]) else it }
        // Only a primitive whose text is "true" or "1" counts. A missing key, an object or any
        // other value gives false.
        return element?.takeIf { it.isJsonPrimitive }?.asString.let { it == "true" || it == "1" }
    }

    /**
     * Rebuilds one JSON object from every row of a key/value table, in insertion order. When a key
     * appears twice, the later row wins because add replaces the member.
     */
    private fun readPairs(table: String): JsonObject {
        val tree = JsonObject()
        db.query(table, arrayOf("key", "value"), null, null, null, null, "_id").use { cursor ->
            while (cursor.moveToNext()) {
                // A row with a SQL NULL value is skipped rather than added as a JSON null.
                val value = cursor.getString(1) ?: continue
                // The stored text must be valid JSON; JsonParser throws on anything else.
                tree.add(cursor.getString(0), JsonParser.parseString(value))
            }
        }
        return tree
    }

    /**
     * Reads the whole table on each call and then picks one key, so every flag or field lookup
     * costs a full table read.
     */
    private fun pair(table: String, key: String): JsonElement? = readPairs(table).get(key)?.takeUnless { it.isJsonNull }

    // ---- user ----

    override fun getLastError(): String = lastError

    /**
     * The stored user's id field, read as a number; null when no user is stored.
     */
    override fun getSelectedId(): Int? = pair("user", "id")?.asInt

    override fun getCurrentUser(): String? = pair("user", "phone")?.asString

    override fun getCachedUserId(): String? = pair("user", "id")?.asString

    /**
     * The table is cleared first, so fields that the new user lacks do not survive from the
     * previous one. addUser below writes over the stored fields without clearing.
     */
    override fun saveUser(user: UserAccount) {
        db.delete("user", null, null)
        putPairs("user", user)
    }

    override fun addUser(user: UserAccount) = putPairs("user", user)

    /**
     * Both status methods merge the given object's non-null fields over the stored user in the
     * same way.
     */
    override fun applyStatusUpdate(status: UserAccount) = putPairs("user", status)

    override fun queueStatusUpdate(status: UserAccount) = putPairs("user", status)

    override fun getUser(isMaster: Boolean): UserAccount? {
        val tree = readPairs("user")
        // With no rows there is no user, and null is returned rather than an empty object.
        if (tree.size() == 0) return null
        // The same stored fields are read either as a Master or as a plain UserAccount, chosen by
        // the caller's isMaster.
        return gson.fromJson(tree, if (isMaster) Master::class.java else UserAccount::class.java)
    }

    /**
     * highlight does not affect the result; the stored user is always read as a Master.
     */
    override fun getPricing(highlight: Boolean?): Master? = getUser(true) as Master?

    override fun isEmpty(): Boolean = count("user") == 0L

    /**
     * True once the user table holds any row.
     */
    override fun isLoaded(): Boolean = !isEmpty

    /**
     * The whole profile is stored as one JSON value under "profile", which flag reads back with
     * paths such as "profile.is_work_from_home".
     */
    override fun saveProfile(profile: Profile) = putPair("user", "profile", gson.toJsonTree(profile))

    override fun applyAction(userDto: Profile) = saveProfile(userDto)

    /**
     * Null removes the stored email row.
     */
    override fun setUserEmail(email: String?) = putPair("user", "email", email?.let { JsonPrimitive(it) })

    override fun setSearchText(query: String?) {
        // The text is stored under the user's "avatar" key; null removes that row.
        putPair("user", "avatar", query?.let { JsonPrimitive(it) })
    }

    override fun isMasterWorkFromHome(): Boolean = flag("user", "profile.is_work_from_home")

    override fun canMasterCreateEvent(): Boolean = flag("user", "can_create_event")

    override fun canMasterUpdateEvent(): Boolean = flag("user", "can_update_event")

    override fun isAccountLocked(): Boolean = flag("user", "is_admin")

    /**
     * The row count of the user table, which holds one row per stored user field.
     */
    override fun countAccountSessions(): Int = count("user").toInt()

    override fun closeAccount(id: Int) {
        // Any id other than the stored user's id leaves the table untouched.
        if (getSelectedId() == id) db.delete("user", null, null)
    }

    override fun removeAccount(id: Int) = closeAccount(id)

    override fun suspendAccount(id: Int) {
        // Removes only that person from the favourite clients table; the user table is not
        // touched.
        db.delete("favourite_users", "user_id=?", arrayOf(id.toString()))
    }

    override fun removeUsers(ids: List<Int?>) {
        // Null ids are dropped, and an empty remainder returns before any delete.
        val keys = ids.filterNotNull().map { it.toString() }
        if (keys.isEmpty()) return
        db.delete("event_users", "user_id IN (${placeholders(keys.size)})", keys.toTypedArray())
    }

    /**
     * Clears only the user and preferences tables; all cached content stays.
     */
    override fun clearAccountSession() {
        db.delete("user", null, null)
        db.delete("preferences", null, null)
    }

    override fun getUserPaymentTypes(): ArrayList<Any?> {
        // Reads the array that setUserPaymentTypes stored. A missing key or a non-array value
        // gives an empty list.
        val types = pair("user", "payment_types")?.takeIf { it.isJsonArray } ?: return ArrayList()
        // Elements are read as Any, which Gson turns into its default types, so stored [1,2] comes
        // back as [1.0, 2.0].
        return ArrayList(types.asJsonArray.map { gson.fromJson(it, Any::class.java) })
    }

    override fun getLocalizedString(resId: Int): String = context.getString(resId)

    // ---- working time ----

    override fun saveWorkingTime(workingTime: WorkingTime) {
        // A full replace, like saveUser, so no field of the previous working time survives.
        db.delete("working_time", null, null)
        putPairs("working_time", workingTime)
    }

    override fun setQuery(workingTimeDto: WorkingTime) = saveWorkingTime(workingTimeDto)

    /**
     * An empty table still yields a WorkingTime object, with none of its stored fields set.
     */
    override fun getWorkingTime(): WorkingTime = gson.fromJson(readPairs("working_time"), WorkingTime::class.java)

    override fun getQuery(): WorkingTime = workingTime

    // ---- addresses and metro ----

    override fun saveAddress(address: LocationAddress) {
        // Replaces the stored row that has the same address_id, if there is one.
        val values = toValues(address, addressColumns)
        db.delete("addresses", "address_id=?", arrayOf(values.getAsString("address_id") ?: ""))
        db.insert("addresses", null, values)
    }

    override fun addCategory(category: LocationAddress) = saveAddress(category)

    /**
     * Each line's row and all its stations are replaced, so a line saved again keeps no stale
     * stations.
     */
    override fun saveCategories(categories: List<MetroLine>) = inTransaction {
        for (line in categories) {
            val values = toValues(line, metroLineColumns)
            delete("metro_lines", "metro_line_id=?", arrayOf(line.id.toString()))
            delete("metro_stations", "metro_line_id=?", arrayOf(line.id.toString()))
            insert("metro_lines", null, values)
            // A line without stations keeps its row but has none.
            line.stations?.forEachIndexed { order, station ->
                val stationValues = toValues(station, metroStationColumns)
                stationValues.put("metro_line_id", line.id)
                // The station's position in the server list, 0, 1, 2 and so on, which the read
                // orders by.
                stationValues.put("order_num", order)
                insert("metro_stations", null, stationValues)
            }
        }
    }

    /**
     * workingDays acts as the city filter on lines, which are sorted by title. Each line's
     * stations are read in server order.
     */
    override fun searchAdverts(workingDays: String?, query: String?, highlight: Boolean?): ArrayList<MetroLine> {
        val lines = readList("metro_lines", metroLineColumns, MetroLine::class.java,
            if (workingDays != null) "city=?" else null, workingDays?.let { arrayOf(it) }, "title")
        for (line in lines) {
            val selection = StringBuilder("metro_line_id=?")
            val args = arrayListOf(line.id.toString())
            // The query is a substring match on station titles.
            if (!query.isNullOrEmpty()) {
                selection.append(" AND title LIKE ?")
                args.add("%$query%")
            }
            line.stations = readList("metro_stations", metroStationColumns, app.domain.location.MetroStation::class.java,
                selection.toString(), args.toTypedArray(), "order_num")
        }
        // With a query or highlight, lines left without matching stations are dropped. Otherwise
        // every line of the city is returned, even with empty station lists.
        return if (highlight == true || !query.isNullOrEmpty()) ArrayList(lines.filter { !it.stations.isNullOrEmpty() }) else lines
    }

    // ---- events ----

    private val eventSalonColumns = arrayOf(
        "salon_id" to "id", "title" to "title", "phone" to "phone", "avatar" to "avatar", "rating" to "rating",
        "is_online_payment_enabled" to "online_payment_enabled", "feedback_count" to "feedback_count"
    )

    /**
     * Delete and then insert, so saving the same event twice leaves one event row and no
     * duplicated skill rows.
     */
    private fun writeEvent(database: SQLiteDatabase, event: Event2) {
        val id = event.id.toString()
        database.delete("events", "event_id=?", arrayOf(id))
        database.delete("event_skills", "event_id=?", arrayOf(id))
        database.delete("event_custom_skills", "event_id=?", arrayOf(id))
        database.insert("events", null, toValues(event, eventColumns))
        // Master and client rows are shared across events. CONFLICT_REPLACE lets a row that
        // clashes with a stored one on a unique key replace it rather than fail.
        for (user in listOfNotNull(event.master, event.client)) {
            database.insertWithOnConflict("event_users", null, toValues(user, eventUserColumns), SQLiteDatabase.CONFLICT_REPLACE)
        }
        event.salon?.let { database.insertWithOnConflict("event_salons", null, toValues(it, eventSalonColumns), SQLiteDatabase.CONFLICT_REPLACE) }
        // Catalog skills go to event_skills and custom services go to event_custom_skills, both
        // tagged with the event id.
        for ((table, skills) in listOf("event_skills" to event.skills, "event_custom_skills" to event.services)) {
            for (skill in skills.orEmpty()) {
                val values = toValues(skill, eventSkillColumns)
                values.put("event_id", id)
                database.insert(table, null, values)
            }
        }
    }

    /**
     * The first stored row for that user as a raw tree, or null when none is stored.
     */
    private fun eventUser(id: String): JsonObject? {
        db.query("event_users", null, "user_id=?", arrayOf(id), null, null, null).use { cursor ->
            return if (cursor.moveToFirst()) rowTree(cursor, eventUserColumns) else null
        }
    }

    /**
     * The column map only gives master, user and salon as {id}. The extra step swaps in the full
     * stored rows and adds the skill lists. The date ordering compares the stored text.
     */
    private fun readEvents(selection: String?, args: Array<String>?, orderBy: String? = "date", limit: String? = null): ArrayList<Event2> =
        readList("events", eventColumns, Event2::class.java, selection, args, orderBy, limit) { _, tree ->
            for (key in arrayOf("master", "user")) {
                // An event without that person has no id, and its key is left as it was.
                val id = tree.getAsJsonObject(key)?.get("id")?.asString ?: continue
                eventUser(id)?.let { tree.add(key, it) }
            }
            // The salon is replaced only when a matching event_salons row exists.
            tree.getAsJsonObject("salon")?.get("id")?.asString?.let { id ->
                readList("event_salons", eventSalonColumns, JsonObject::class.java, "salon_id=?", arrayOf(id)).firstOrNull()?.let { tree.add("salon", it) }
            }
            for ((table, key) in arrayOf("event_skills" to "skills", "event_custom_skills" to "services")) {
                // Skills come back in the order they were inserted.
                val skills = readList(table, eventSkillColumns, JsonObject::class.java, "event_id=?",
                    arrayOf(tree.get("id")?.asString ?: ""), "_id")
                tree.add(key, gson.toJsonTree(skills))
            }
        }

    /**
     * One transaction for the whole list, so an SQLiteException on any event rolls back every
     * event in the call.
     */
    override fun saveEvents(events: List<Event2>) = inTransaction { events.forEach { writeEvent(this, it) } }

    override fun saveTags(reviews2: List<Event2>) = saveEvents(reviews2)

    override fun getEventById(id: Int): Event2? = readEvents("event_id=?", arrayOf(id.toString())).firstOrNull()

    override fun getTag(index: Int): Event2? = getEventById(index)

    override fun getEvents(): ArrayList<Event2> = readEvents(null, null)

    /**
     * master_event holds the text form of a boolean, so this keeps events not marked as the
     * current master's and events with no mark at all.
     */
    override fun loadClientEvents(): ArrayList<Event2> = readEvents("master_event IS NULL OR master_event<>?", arrayOf("true"))

    override fun getEventsBetween(from: String?, to: String?): ArrayList<Event2> {
        // Each bound is used only when given and is inclusive, for example only from gives
        // "date>=?". With neither, all events are returned.
        val bounds = listOfNotNull(from?.let { "date>=?" to it }, to?.let { "date<=?" to it })
        return readEvents(bounds.joinToString(" AND ") { it.first }.ifEmpty { null },
            bounds.map { it.second }.toTypedArray().takeIf { it.isNotEmpty() })
    }

    override fun getEventIds(masterId: Int): ArrayList<Int> =
        readInts("SELECT event_id FROM events WHERE master_id=? ORDER BY date", arrayOf(masterId.toString()))

    /**
     * Removes the event with its skill rows. Its users, salon and notifications stay.
     */
    override fun deleteEvent(id: Int) = inTransaction {
        delete("events", "event_id=?", arrayOf(id.toString()))
        delete("event_skills", "event_id=?", arrayOf(id.toString()))
        delete("event_custom_skills", "event_id=?", arrayOf(id.toString()))
    }

    /**
     * query matches either comment field and location matches city or address. Both filters must
     * hold, and with neither every event is returned.
     */
    override fun findEvents(query: String?, location: String?): ArrayList<Event2> {
        val selection = ArrayList<String>()
        val args = ArrayList<String>()
        if (!query.isNullOrEmpty()) {
            selection.add("(comment LIKE ? OR internal_comment LIKE ?)")
            args.add("%$query%"); args.add("%$query%")
        }
        if (!location.isNullOrEmpty()) {
            selection.add("(city LIKE ? OR address LIKE ?)")
            args.add("%$location%"); args.add("%$location%")
        }
        return readEvents(selection.joinToString(" AND ").ifEmpty { null }, args.toTypedArray().takeIf { it.isNotEmpty() })
    }

    /**
     * Null statuses are dropped, and an empty list gives null, meaning no status filter. Callers
     * build their args from the same filtered list so that the ? count matches.
     */
    private fun statusSelection(statuses: List<String?>): String? =
        statuses.filterNotNull().takeIf { it.isNotEmpty() }?.let { "status_id IN (${placeholders(it.size)})" }

    override fun getRecentEvents(statuses: List<String?>, limit: Int): ArrayList<Event2> {
        val ids = statuses.filterNotNull()
        return readEvents(statusSelection(statuses), ids.toTypedArray().takeIf { it.isNotEmpty() }, "date DESC", limit.toString())
    }

    /**
     * Filters by each status's id; null statuses are dropped before counting.
     */
    override fun countStatuses(statuses: List<EventStatus?>): Int {
        val ids = statuses.filterNotNull().map { it.id.toString() }
        return count("events", statusSelection(ids), ids.toTypedArray().takeIf { it.isNotEmpty() }).toInt()
    }

    override fun countByStatus(list: List<EventStatus>): Int = countStatuses(list)

    override fun getLatestUpdateDate(statuses: List<String>): String? {
        // An empty list adds no WHERE clause and takes the maximum over all events.
        val where = statusSelection(statuses)?.let { " WHERE $it" } ?: ""
        // MAX compares the stored text. No rows, or only NULL dates, give null.
        db.rawQuery("SELECT MAX(updated_date) FROM events$where", statuses.toTypedArray()).use { cursor ->
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getString(0) else null
        }
    }

    /**
     * Statuses, text filters and an optional person filter are joined with AND. index is the page
     * size and catId the offset.
     */
    override fun searchAdvertsAdvanced(
        list: List<Any?>, index: Int, firstText: String?, secondText: String?, reviewId: Int, catId: Int?, index2: Int?
    ): ArrayList<Event2> {
        val statuses = list.mapNotNull { it?.toString() }
        val selection = ArrayList<String>()
        // The status args go first because the status clause is the first part of the selection.
        // Each later clause appends its args in the same order it appends its text.
        val args = ArrayList<String>(statuses)
        statusSelection(statuses)?.let { selection.add(it) }
        if (!firstText.isNullOrEmpty()) {
            selection.add("(comment LIKE ? OR internal_comment LIKE ?)")
            args.add("%$firstText%"); args.add("%$firstText%")
        }
        if (!secondText.isNullOrEmpty()) {
            // Excludes events whose comment contains the text, but keeps events with no comment.
            selection.add("(comment IS NULL OR comment NOT LIKE ?)")
            args.add("%$secondText%")
        }
        // -1, like null, means no filter on a person.
        if (index2 != null && index2 != -1) {
            selection.add("(master_id=? OR user_id=? OR salon_id=?)")
            // The same id is tried as master, as client and as salon.
            repeat(3) { args.add(index2.toString()) }
        }
        val order = if (reviewId == 1) "date DESC" else "date"
        // SQLite reads "offset,count", so index 20 and catId 40 give "40,20", which is rows 41 to
        // 60. index 0 or less means no limit.
        val limit = if (index > 0) (if (catId != null) "$catId,$index" else index.toString()) else null
        return readEvents(selection.joinToString(" AND ").ifEmpty { null }, args.toTypedArray().takeIf { it.isNotEmpty() }, order, limit)
    }

    override fun getEventCategoryList(skills: List<SkillCategory>): ArrayList<SkillCategory> {
        // The ids of every skill used by any stored event.
        val used = readInts("SELECT DISTINCT skill_id FROM event_skills", null).toSet()
        // Keeps a category when at least one of its sub-skills appears in a stored event.
        return ArrayList(skills.filter { category -> category.subSkills.orEmpty().any { it.id in used } })
    }

    override fun joinTagNames(tagNames: List<String?>): String = tagNames.filterNotNull().joinToString(",")

    override fun joinIds(list: List<String>): String = list.joinToString(",")

    // ---- feedback on local events ----

    override fun applySearch(index: Int, range: FeedbackShort?, remove: Boolean) {
        // remove picks the master's feedback columns, and otherwise the client's are used.
        val prefix = if (remove) "master_feedback" else "client_feedback"
        val values = ContentValues()
        val tree = range?.let { gson.toJsonTree(it).asJsonObject }
        // A null range writes NULL into all three columns, which clears that side's feedback.
        values.put("${prefix}_id", tree?.let { pathGet(it, "id") }?.asString)
        values.put(prefix, tree?.let { pathGet(it, "feedback") }?.asString)
        values.put("${prefix}_rating", tree?.let { pathGet(it, "rating") }?.asString)
        db.update("events", values, "event_id=?", arrayOf(index.toString()))
    }

    /**
     * index2 becomes the status and query the updated date of the event with id index.
     */
    override fun updateTitle(index: Int, index2: Int, query: String?) {
        val values = ContentValues()
        values.put("status_id", index2)
        values.put("updated_date", query)
        db.update("events", values, "event_id=?", arrayOf(index.toString()))
    }

    override fun updateEntry(id: Int, firstText: String?, secondText: String?) {
        val values = ContentValues()
        values.put("comment", firstText)
        values.put("internal_comment", secondText)
        db.update("events", values, "event_id=?", arrayOf(id.toString()))
    }

    /**
     * Clears the client's feedback columns of one event; the master's are kept.
     */
    override fun markSynced(id: Int) {
        val values = ContentValues()
        for (column in arrayOf("client_feedback_id", "client_feedback", "client_feedback_rating")) values.putNull(column)
        db.update("events", values, "event_id=?", arrayOf(id.toString()))
    }

    /**
     * Events where the person was master or client and at least one side left feedback.
     */
    override fun getReviewsFor(reviewId: Int): ArrayList<Event2> =
        readEvents("(master_id=? OR user_id=?) AND (master_feedback_id IS NOT NULL OR client_feedback_id IS NOT NULL)",
            arrayOf(reviewId.toString(), reviewId.toString()))

    // ---- notifications ----

    override fun addListener(listener: LocalNotification?) {
        // A null notification is ignored; otherwise the row links the notification to an event
        // through entityId.
        listener ?: return
        val values = ContentValues()
        values.put("notification_id", listener.notificationId)
        values.put("notification_date", listener.date)
        values.put("event_id", listener.entityId)
        db.insert("local_notifications", null, values)
    }

    override fun removeListener(fromDate: LocalNotification?) {
        fromDate ?: return
        db.delete("local_notifications", "notification_id=?", arrayOf(fromDate.notificationId.toString()))
    }

    /**
     * Removes every scheduled notification of that event.
     */
    override fun removeFavorite(advertId: Int) {
        db.delete("local_notifications", "event_id=?", arrayOf(advertId.toString()))
    }

    /**
     * All event notification ids, oldest date first. The per-event read below gives newest first.
     */
    override fun getAllLocalEventNotificationIds(): ArrayList<Int> =
        readInts("SELECT notification_id FROM local_notifications ORDER BY notification_date", null)

    override fun getLastLocalEventNotificationIds(eventId: Int): ArrayList<Int> =
        readInts("SELECT notification_id FROM local_notifications WHERE event_id=? ORDER BY notification_date DESC", arrayOf(eventId.toString()))

    /**
     * Chat message notifications use their own table, keyed by chat_id and written by
     * saveChatNotification.
     */
    override fun getAllLocalChatMessagesNotificationIds(): ArrayList<Int> =
        readInts("SELECT notification_id FROM push_notifications_chat_messages ORDER BY notification_date", null)

    override fun getLastLocalChatMessagesNotificationIds(chatId: Int): ArrayList<Int> =
        readInts("SELECT notification_id FROM push_notifications_chat_messages WHERE chat_id=? ORDER BY notification_date DESC", arrayOf(chatId.toString()))

    /**
     * Returns the chat notification ids of the chat whose id is given.
     */
    override fun getAdvertsByOwner(id: Int): ArrayList<Int> = getLastLocalChatMessagesNotificationIds(id)

    /**
     * Removes every stored notification of that chat; setFilterId does the same.
     */
    override fun selectTag(id: Int) {
        db.delete("push_notifications_chat_messages", "chat_id=?", arrayOf(id.toString()))
    }

    override fun setFilterId(categoryId: Int) {
        selectTag(categoryId)
    }

    /**
     * Ids in the order saveFavorites inserted them.
     */
    override fun getAllOptions(): ArrayList<Int> = readInts("SELECT event_id FROM alarms_events ORDER BY _id", null)

    /**
     * An index outside the list gives null rather than throwing.
     */
    override fun getOptionIdAt(index: Int): Int? = getAllOptions().getOrNull(index)

    override fun removeIds(optionIds: List<Int>) {
        if (optionIds.isEmpty()) return
        // Removes those skills from master_skills; an empty list returns before this.
        db.delete("master_skills", "skill_id IN (${placeholders(optionIds.size)})", optionIds.map { it.toString() }.toTypedArray())
    }

    // ---- skills and categories ----

    override fun saveReviews(list: List<SkillCategory>) = inTransaction {
        // A full replace of the catalog: each category and its skills are inserted again from the
        // list.
        delete("categories", null, null)
        delete("skills", null, null)
        for (category in list) {
            val values = toValues(category, categoryColumns)
            // The attached flag is stored as 1 or 0, which getFavoriteAdverts and
            // getVisibleAdverts filter on.
            values.put("attached_to_master", if (category.isAttached) 1 else 0)
            insert("categories", null, values)
            for (skill in category.subSkills.orEmpty()) {
                val skillValues = toValues(skill, skillColumns)
                // Overwrites the mapped parent_skill_id with the id of the category the skill is
                // listed under.
                skillValues.put("category_id", category.id)
                skillValues.put("attached_to_master", if (skill.isAttached) 1 else 0)
                insert("skills", null, skillValues)
            }
        }
    }

    /**
     * A full replace of master_skills with only the pricing and order fields of each skill.
     */
    override fun saveMedia(tagsJson: List<Skill>) = inTransaction {
        delete("master_skills", null, null)
        for (skill in tagsJson) {
            val values = ContentValues()
            values.put("skill_id", skill.id)
            values.put("category_id", skill.parentSkillId)
            values.put("price", skill.price)
            values.put("duration", skill.duration)
            values.put("app_type", skill.appType)
            values.put("priority", skill.priority)
            // A skill id repeated in the list replaces its earlier row wherever a unique key makes
            // the two clash.
            insertWithOnConflict("master_skills", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * The whole catalog, ordered by priority.
     */
    override fun getRecentAdverts(): ArrayList<Skill> = readList("skills", skillColumns, Skill::class.java, orderBy = "priority")

    override fun mapToIds(workplaceResponses: List<Any?>): ArrayList<Skill> {
        val ids = workplaceResponses.mapNotNull { it?.toString() }
        // Elements are matched by their toString. An empty or all-null list returns empty without
        // a query.
        if (ids.isEmpty()) return ArrayList()
        return readList("skills", skillColumns, Skill::class.java, "skill_id IN (${placeholders(ids.size)})", ids.toTypedArray())
    }

    override fun mapItems(list: List<Any?>): ArrayList<Skill> = mapToIds(list)

    /**
     * Removes the skill from master_skills only; the catalog row's attached flag is not changed.
     */
    override fun unlockAdvert(advertId: Int) {
        db.delete("master_skills", "skill_id=?", arrayOf(advertId.toString()))
    }

    /**
     * Marks the catalog skill attached; master_skills is not changed.
     */
    override fun lockAdvert(advertId: Int) {
        val values = ContentValues()
        values.put("attached_to_master", 1)
        db.update("skills", values, "skill_id=?", arrayOf(advertId.toString()))
    }

    /**
     * Categories come in insertion order. With withSkills, each category gets its skills by
     * priority under "sub_skills", the name its tree uses for them.
     */
    private fun categoriesWith(selection: String?, args: Array<String>?, withSkills: Boolean): ArrayList<SkillCategory> =
        readList("categories", categoryColumns, SkillCategory::class.java, selection, args, "_id") { _, tree ->
            if (withSkills) {
                val skills = readList("skills", skillColumns, JsonObject::class.java, "category_id=?",
                    arrayOf(tree.get("id")?.asString ?: ""), "priority")
                tree.add("sub_skills", gson.toJsonTree(skills))
            }
        }

    /**
     * sort decides whether skills are attached. An empty or all-null id list returns empty without
     * a query.
     */
    override fun filterAdverts(list: List<Any?>, sort: Boolean): ArrayList<SkillCategory> {
        val ids = list.mapNotNull { it?.toString() }
        if (ids.isEmpty()) return ArrayList()
        return categoriesWith("category_id IN (${placeholders(ids.size)})", ids.toTypedArray(), sort)
    }

    /**
     * Skills are included exactly when indexChanged is not null.
     */
    override fun filterByCategory(featuredCategories: List<Any?>, indexChanged: Int?): ArrayList<SkillCategory> =
        filterAdverts(featuredCategories, indexChanged != null)

    /**
     * highlight keeps only categories stored with attached_to_master 1; skills are always
     * attached.
     */
    override fun getFavoriteAdverts(highlight: Boolean): ArrayList<SkillCategory> =
        categoriesWith(if (highlight) "attached_to_master=?" else null, if (highlight) arrayOf("1") else null, true)

    override fun getAllItems(): ArrayList<SkillCategory> = categoriesWith(null, null, true)

    /**
     * The same filter as getFavoriteAdverts, but show decides whether skills are attached.
     */
    override fun getVisibleAdverts(highlight: Boolean, show: Boolean): ArrayList<SkillCategory> =
        categoriesWith(if (highlight) "attached_to_master=?" else null, if (highlight) arrayOf("1") else null, show)

    /**
     * The salon [offset]'s catalog skills (salon_skills, at the salon's prices) as categories, named from the
     * stored catalog where it holds them; with the skills when [hide], all ATTACHED when [isDescending].
     */
    override fun getAdvertPage(offset: Int, isDescending: Boolean, hide: Boolean): ArrayList<SkillCategory> {
        // salon_skills rows lack titles, because saveContacts strips them. Each row gains the
        // catalog row's missing fields, while the salon's own values win. For example, salon {id
        // 4, price 900} with catalog {id 4, price 700, title} gives price 900 with the catalog
        // title.
        val skills = readList("salon_skills", salonSkillColumns, JsonObject::class.java, "salon_id=?", arrayOf(offset.toString()), "priority") { _, tree ->
            readList("skills", skillColumns, JsonObject::class.java, "skill_id=?", arrayOf(tree.get("id")?.asString ?: ""))
                .firstOrNull()?.entrySet()?.forEach { (key, value) -> if (!tree.has(key)) tree.add(key, value) }
        }
        val result = ArrayList<SkillCategory>()
        // Skills without a category id are dropped. Groups keep the order in which their first
        // skill appeared.
        for ((categoryId, group) in skills.filter { it.has("parent_skill_id") }.groupBy { it.get("parent_skill_id").asString }) {
            // A category absent from the catalog still appears, holding only its id.
            val tree = readList("categories", categoryColumns, JsonObject::class.java, "category_id=?", arrayOf(categoryId)).firstOrNull()
                ?: JsonObject().also { it.add("id", JsonPrimitive(categoryId)) }
            // Without hide the category carries no skills, so the loop below finds none to mark.
            if (hide) tree.add("sub_skills", gson.toJsonTree(group))
            val category = gson.fromJson(tree, SkillCategory::class.java)
            if (isDescending) {
                category.attached = true
                category.subSkills?.forEach { it.state = SkillState.ATTACHED }
            }
            result.add(category)
        }
        return result
    }

    /**
     * The salon's own services, whose salon id is the argument, ordered by priority.
     */
    override fun getAdvertsInCategory(categoryId: Int): ArrayList<SalonSkills> =
        readList("salon_custom_skills", salonSkillColumns, SalonSkills::class.java, "salon_id=?", arrayOf(categoryId.toString()), "priority")

    override fun getChildCategories(parentId: Int): ArrayList<PivotedSkill> =
        readList("salon_skills", salonSkillColumns, PivotedSkill::class.java, "salon_id=?", arrayOf(parentId.toString()), "priority")

    /**
     * Replaces all catalog skill rows of salon index in one transaction.
     */
    override fun saveContacts(index: Int, list: List<PivotedSkill>) = inTransaction {
        delete("salon_skills", "salon_id=?", arrayOf(index.toString()))
        for (skill in list) {
            val values = toValues(skill, salonSkillColumns)
            // Names are dropped because getAdvertPage fills them from the catalog when reading.
            values.remove("title"); values.remove("description"); values.remove("skill_parent_uid")
            values.put("salon_id", index)
            insert("salon_skills", null, values)
        }
    }

    /**
     * The master's own services kept by saveDetail, ordered by priority.
     */
    override fun getDrafts(): ArrayList<SalonSkills> = readList("custom_skills", salonSkillColumns, SalonSkills::class.java, orderBy = "priority")

    override fun saveDetail(workplaceResponse: SalonSkills) {
        val values = toValues(workplaceResponse, salonSkillColumns)
        // A master's own service is stored without a category.
        values.remove("category_id")
        db.delete("custom_skills", "skill_id=?", arrayOf(workplaceResponse.id.toString()))
        db.insert("custom_skills", null, values)
    }

    /** A salon's own service, saved by the custom service form, kept with the salon's others (salon [index]). */
    override fun updateDetail(index: Int, workplaceRequest: SalonSkills) {
        val values = toValues(workplaceRequest, salonSkillColumns)
        values.put("salon_id", index)
        // Any row with this skill id is replaced, whichever salon it was stored under.
        db.delete("salon_custom_skills", "skill_id=?", arrayOf(workplaceRequest.id.toString()))
        db.insert("salon_custom_skills", null, values)
    }

    /** A salon's own service (the form's salon path), as [updateDetail] keeps it. */
    override fun loadDetail(index: Int): SalonSkills? =
        readList("salon_custom_skills", salonSkillColumns, SalonSkills::class.java, "skill_id=?", arrayOf(index.toString())).firstOrNull()

    /** A master's own service (the form's master path), as [saveDetail] keeps it. */
    override fun getDetail(index: Int): SalonSkills? =
        readList("custom_skills", salonSkillColumns, SalonSkills::class.java, "skill_id=?", arrayOf(index.toString())).firstOrNull()

    /** A removed own service, of the master or the salon, leaves the phone. */
    override fun markViewed(id: Int) {
        // The id is removed from both own-service tables, so one call serves master and salon.
        for (table in arrayOf("custom_skills", "salon_custom_skills")) db.delete(table, "skill_id=?", arrayOf(id.toString()))
    }

    /**
     * master_skills has none of the title columns, so rowTree fills only the pricing and order
     * fields of these skills.
     */
    override fun listMapGeometries(): ArrayList<Skill> =
        readList("master_skills", skillColumns, Skill::class.java, orderBy = "priority")

    // ---- portfolio ----

    private fun readPortfolio(selection: String?, args: Array<String>?): ArrayList<Portfolio> =
        readList("portfolio", portfolioColumns, Portfolio::class.java, selection, args, "created_date DESC") { cursor, tree ->
            val images = readList("server_images", arrayOf("image_id" to "id", "path" to "path", "thumb" to "thumb"),
                JsonObject::class.java, "work_id=?", arrayOf(tree.get("id")?.asString ?: ""), "_id")
            // The work's images, in the order writePortfolio inserted them.
            tree.add("images", gson.toJsonTree(images))
            // The comma list written by writePortfolio, for example "3,7". getColumnIndexOrThrow
            // throws if the table has no skill_ids column.
            val tagIds = cursor.getString(cursor.getColumnIndexOrThrow("skill_ids")).orEmpty().split(",").filter { it.isNotEmpty() }
            // An empty tag list gives an empty IN list, which SQLite accepts and which matches
            // nothing.
            tree.add("tags", gson.toJsonTree(readList("skills", skillColumns, JsonObject::class.java,
                "skill_id IN (${placeholders(tagIds.size)})", tagIds.toTypedArray())))
        }

    /**
     * Delete and then insert, so saving a work again replaces its row and its images.
     */
    private fun writePortfolio(database: SQLiteDatabase, item: Portfolio) {
        val id = item.id.toString()
        database.delete("portfolio", "work_id=?", arrayOf(id))
        database.delete("server_images", "work_id=?", arrayOf(id))
        val values = toValues(item, portfolioColumns)
        // Tag ids are joined with commas, for example tags 3 and 7 give "3,7".
        values.put("skill_ids", item.tags.orEmpty().joinToString(",") { it.id.toString() })
        database.insert("portfolio", null, values)
        for (image in item.images.orEmpty()) {
            val imageValues = toValues(image, arrayOf("image_id" to "id", "path" to "path", "thumb" to "thumb"))
            imageValues.put("work_id", id)
            // Images are tagged with both the work and its owner.
            imageValues.put("master_id", item.userId)
            database.insert("server_images", null, imageValues)
        }
    }

    /**
     * Adds or replaces the given works and keeps the others; replaceAdverts below clears all works
     * first.
     */
    override fun appendAdverts(list: List<Portfolio>) = inTransaction { list.forEach { writePortfolio(this, it) } }

    override fun replaceAdverts(list: List<Portfolio>) = inTransaction {
        delete("portfolio", null, null)
        delete("server_images", null, null)
        list.forEach { writePortfolio(this, it) }
    }

    override fun addAdvert(portfolio: Portfolio) = inTransaction { writePortfolio(this, portfolio) }

    /**
     * Removes the work with that id, the same as pauseAdvert.
     */
    override fun pinAdvert(advert: Portfolio) = pauseAdvert(advert.id)

    /**
     * Removes the work together with its images.
     */
    override fun pauseAdvert(index: Int) = inTransaction {
        delete("portfolio", "work_id=?", arrayOf(index.toString()))
        delete("server_images", "work_id=?", arrayOf(index.toString()))
    }

    /**
     * index is the work id and score the image id. Only that image row is removed.
     */
    override fun setScore(index: Int, score: Int) {
        db.delete("server_images", "work_id=? AND image_id=?", arrayOf(index.toString(), score.toString()))
    }

    override fun getWorks(): ArrayList<Portfolio> = readPortfolio(null, null)

    override fun getAllAdverts(): ArrayList<Portfolio> = works

    /**
     * Thumbnails of every stored work, in insertion order. Images without a thumb are skipped.
     */
    override fun getPortfolioThumbnails(): ArrayList<String> {
        val result = ArrayList<String>()
        db.query("server_images", arrayOf("thumb"), "thumb IS NOT NULL", null, null, null, "_id").use { cursor ->
            while (cursor.moveToNext()) result.add(cursor.getString(0))
        }
        return result
    }

    override fun getAdvertAt(index: Int): Portfolio? = readPortfolio("work_id=?", arrayOf(index.toString())).firstOrNull()

    /**
     * Matches only when the work with that id belongs to that user.
     */
    override fun findAdvert(fChanged: Int, endDate: Int): Portfolio? =
        readPortfolio("work_id=? AND user_id=?", arrayOf(fChanged.toString(), endDate.toString())).firstOrNull()

    /**
     * Stored as the preference key "selected_work_id".
     */
    override fun selectAdvert(portfolio: Int) = putPair("preferences", "selected_work_id", JsonPrimitive(portfolio))

    /**
     * Salon portfolio works are kept apart from the master's, newest first.
     */
    override fun loadFavorites(): ArrayList<Portfolio> =
        readList("salon_portfolio", salonPortfolioColumns, Portfolio::class.java, orderBy = "created_date DESC")

    override fun getCachedEvents(eventType: Int): ArrayList<Portfolio> =
        readList("salon_portfolio", salonPortfolioColumns, Portfolio::class.java, "salon_id=?", arrayOf(eventType.toString()), "created_date DESC")

    /**
     * The number of stored images of that salon.
     */
    override fun getSalonInterval(salonId: Int): Long = count("salon_portfolio_images", "salon_id=?", arrayOf(salonId.toString()))

    // ---- salons ----

    override fun saveBadges(list: List<SalonDetails>) = inTransaction {
        // Each salon row is replaced by id within one transaction for the whole list.
        for (salon in list) {
            delete("salons", "salon_id=?", arrayOf(salon.id.toString()))
            insert("salons", null, toValues(salon, salonColumns))
            // The salon's address, catalog skills and own services, when it came with them.
            salon.location?.let { location ->
                delete("salon_addresses", "salon_id=?", arrayOf(salon.id.toString()))
                // The address row gets the salon id that its column map leaves out.
                insert("salon_addresses", null, toValues(location, salonAddressColumns).apply { put("salon_id", salon.id) })
            }
            // saveContacts opens a nested transaction. If it catches a failure, that inner level
            // ends unmarked and Android then rolls back the outer transaction as well.
            salon.skills?.let { saveContacts(salon.id, it) }
            // Children that came as null leave the stored rows as they were, so a salon saved
            // without its services keeps the old ones.
            salon.services?.let { services ->
                delete("salon_custom_skills", "salon_id=?", arrayOf(salon.id.toString()))
                for (service in services) insert("salon_custom_skills", null, toValues(service, salonSkillColumns).apply { put("salon_id", salon.id) })
            }
        }
    }

    /** The salon with its address and catalog skills, which the start reads to tell whether its registration is done. */
    override fun getBadge(id: Int, value: Boolean): SalonDetails? =
        readList("salons", salonColumns, SalonDetails::class.java, "salon_id=?", arrayOf(id.toString())) { _, tree ->
            readList("salon_addresses", salonAddressColumns, JsonObject::class.java, "salon_id=?", arrayOf(id.toString()))
                .firstOrNull()?.let { tree.add("location", it) }
            // Catalog skills without titles, as saveContacts stored them. No salon row gives null.
            tree.add("skills", gson.toJsonTree(readList("salon_skills", salonSkillColumns, JsonObject::class.java, "salon_id=?", arrayOf(id.toString()))))
        }.firstOrNull()

    /**
     * name becomes the salon's title and comment goes to salon_infos as the description.
     */
    override fun updateLocation(salonId: Int, name: String, comment: String) {
        val values = ContentValues()
        values.put("title", name)
        db.update("salons", values, "salon_id=?", arrayOf(salonId.toString()))
        val info = ContentValues()
        info.put("salon_id", salonId)
        info.put("description", comment)
        // When no salon_infos row exists, the update touches none, so a row is inserted instead.
        if (db.update("salon_infos", info, "salon_id=?", arrayOf(salonId.toString())) == 0) db.insert("salon_infos", null, info)
    }

    // ---- favourites ----

    private fun searchSelection(columns: Array<String>, query: String?, cityColumn: String?, city: String?, args: ArrayList<String>): String? {
        // Returns the selection and appends its values to args in the same order. No query and no
        // city give null.
        val parts = ArrayList<String>()
        if (!query.isNullOrEmpty()) {
            // One LIKE per column, joined with OR. For example, three columns and query "an" give
            // three "%an%" args.
            parts.add(columns.joinToString(" OR ", "(", ")") { "$it LIKE ?" })
            columns.forEach { _ -> args.add("%$query%") }
        }
        // City is an exact match on the named column.
        if (cityColumn != null && !city.isNullOrEmpty()) {
            parts.add("$cityColumn=?")
            args.add(city)
        }
        return parts.joinToString(" AND ").ifEmpty { null }
    }

    override fun saveOptions(list: List<FavouriteServiceProvider?>, sort: Boolean) = inTransaction {
        // sort makes the call a full replace; otherwise salons merge in by id. Null entries are
        // skipped.
        if (sort) delete("favourite_salons", null, null)
        for (salon in list.filterNotNull()) {
            delete("favourite_salons", "salon_id=?", arrayOf(salon.id.toString()))
            insert("favourite_salons", null, toValues(salon, favouriteSalonColumns))
        }
    }

    override fun replaceOptions(list: List<FavouriteServiceProvider?>, sort: Boolean) = inTransaction {
        // The same replace or merge as saveOptions, for favourite masters.
        if (sort) delete("favourite_masters", null, null)
        for (master in list.filterNotNull()) {
            delete("favourite_masters", "master_id=?", arrayOf(master.id.toString()))
            insert("favourite_masters", null, toValues(master, favouriteMasterColumns))
        }
    }

    /**
     * Clients always merge in by id, since nothing clears the table first.
     */
    override fun saveOptionValues(optionValues: List<FavouriteClient>) = inTransaction {
        for (client in optionValues) {
            delete("favourite_users", "user_id=?", arrayOf(client.id.toString()))
            insert("favourite_users", null, toValues(client, favouriteUserColumns))
        }
    }

    /**
     * A substring match on name, an exact city match, ordered by name.
     */
    override fun getFavouriteMasters(query: String?, city: String?): ArrayList<FavouriteServiceProvider> {
        val args = ArrayList<String>()
        val selection = searchSelection(arrayOf("name"), query, "city", city, args)
        return readList("favourite_masters", favouriteMasterColumns, FavouriteServiceProvider::class.java,
            selection, args.toTypedArray().takeIf { it.isNotEmpty() }, "name")
    }

    override fun getFavouriteSalons(query: String?, city: String?): ArrayList<FavouriteServiceProvider> {
        val args = ArrayList<String>()
        val selection = searchSelection(arrayOf("name"), query, "city", city, args)
        return readList("favourite_salons", favouriteSalonColumns, FavouriteServiceProvider::class.java,
            selection, args.toTypedArray().takeIf { it.isNotEmpty() }, "name")
    }

    override fun getFavouriteClients(id: Int?, query: String?, city: String?): ArrayList<FavouriteServiceProvider> {
        val args = ArrayList<String>()
        // A client matches on first name, last name or phone.
        var selection = searchSelection(arrayOf("first_name", "last_name", "phone"), query, "city", city, args)
        if (id != null) {
            // Excludes the given user. With no search filter, the selection is only "user_id<>?",
            // and its arg comes last as the clause does.
            selection = listOfNotNull(selection, "user_id<>?").joinToString(" AND ")
            args.add(id.toString())
        }
        return readList("favourite_users", favouriteUserColumns, FavouriteServiceProvider::class.java,
            selection, args.toTypedArray().takeIf { it.isNotEmpty() }, "first_name")
    }

    /**
     * Replaces the whole list. The insertion order becomes the _id order that getAllOptions reads.
     */
    override fun saveFavorites(favoriteIds: List<Int>) = inTransaction {
        delete("alarms_events", null, null)
        for (id in favoriteIds) {
            val values = ContentValues()
            values.put("event_id", id)
            insert("alarms_events", null, values)
        }
    }

    override fun countAdverts(): Int = count("favourite_masters").toInt()

    override fun getCount(): Int = count("favourite_salons").toInt()

    /**
     * True when a favourite master with that id is stored.
     */
    override fun isBlocked(id: Int): Boolean = count("favourite_masters", "master_id=?", arrayOf(id.toString())) > 0

    /**
     * True when a favourite salon with that id is stored.
     */
    override fun isFavorite(advertId: Int): Boolean = count("favourite_salons", "salon_id=?", arrayOf(advertId.toString())) > 0

    /**
     * Removes the favourite master whose id is given.
     */
    override fun setSortOrder(order: Int) {
        db.delete("favourite_masters", "master_id=?", arrayOf(order.toString()))
    }

    override fun deleteById(id: Int) {
        db.delete("favourite_salons", "salon_id=?", arrayOf(id.toString()))
    }

    override fun removeAt(index: Int) {
        db.delete("favourite_users", "user_id=?", arrayOf(index.toString()))
    }

    // ---- adverts ----

    private fun writeAdvert(database: SQLiteDatabase, advert: Advert) {
        // The advert and its child rows are cleared first, so a saved advert never keeps old
        // skills or images.
        val id = advert.id.toString()
        for (table in arrayOf("adverts", "advert_skills", "advert_images")) database.delete(table, "advert_id=?", arrayOf(id))
        database.insert("adverts", null, toValues(advert, advertColumns))
        for (skill in advert.skills.orEmpty()) {
            val values = toValues(skill, arrayOf("skill_id" to "id", "title" to "title", "parent_skill_id" to "parent_skill_id", "skill_parent_uid" to "parent_uid"))
            // Skills and images carry both the owner and the advert id.
            values.put("user_id", advert.userId)
            values.put("advert_id", id)
            database.insert("advert_skills", null, values)
        }
        for (image in advert.images.orEmpty()) {
            val values = toValues(image, arrayOf("image_id" to "id", "path" to "path"))
            values.put("user_id", advert.userId)
            values.put("advert_id", advert.id)
            database.insert("advert_images", null, values)
        }
    }

    /**
     * Each advert gets its skills and images back in the order they were inserted.
     */
    private fun readAdverts(selection: String?, args: Array<String>?, orderBy: String?, limit: String? = null): ArrayList<Advert> =
        readList("adverts", advertColumns, Advert::class.java, selection, args, orderBy, limit) { _, tree ->
            val id = tree.get("id")?.asString ?: ""
            tree.add("skills", gson.toJsonTree(readList("advert_skills",
                arrayOf("skill_id" to "id", "title" to "title", "parent_skill_id" to "parent_skill_id", "skill_parent_uid" to "parent_uid"),
                JsonObject::class.java, "advert_id=?", arrayOf(id), "_id")))
            tree.add("images", gson.toJsonTree(readList("advert_images", arrayOf("image_id" to "id", "path" to "path"),
                JsonObject::class.java, "advert_id=?", arrayOf(id), "_id")))
        }

    override fun savePhotos(photos: List<Advert>, highlight: Boolean) = inTransaction {
        // highlight makes the save a full replace of adverts and their children; otherwise the
        // given adverts merge in by id.
        if (highlight) {
            for (table in arrayOf("adverts", "advert_skills", "advert_images")) delete(table, null, null)
        }
        photos.forEach { writeAdvert(this, it) }
    }

    override fun queryAdverts(
        option: AdvertOption?, isDescending: Boolean, flag: Boolean, isEnable: Boolean, index: Int?, page: Int, size: Int
    ): ArrayList<Advert> {
        // isDescending is the active-only filter, flag keeps closed adverts (status 2), isEnable
        // keeps free ones; index is the page size, page counts from 1 and size is the sort order.
        val selection = ArrayList<String>()
        val args = ArrayList<String>()
        // FREE filters on is_free, and a positive option id filters on the type. Null or any other
        // option adds no type filter.
        when {
            option == AdvertOption.FREE -> selection.add("is_free=1")
            option != null && option.id > 0 -> {
                selection.add("type_id=?")
                args.add(option.id.toString())
            }
        }
        if (isDescending) selection.add("status_id=1")
        // A NULL status is kept, because "<>" alone would drop it.
        if (!flag) selection.add("(status_id IS NULL OR status_id<>2)")
        if (isEnable) selection.add("is_free=1")
        // Adverts soft-deleted by hideAdvert are always left out.
        selection.add("deleted_at IS NULL")
        // page 2 with index 20 gives "20,20", which is rows 21 to 40. Page 0 or 1 starts at offset
        // 0, and a null index means no limit.
        val limit = index?.let { "${(page - 1).coerceAtLeast(0) * it},$it" }
        // size 1 puts newest first; any other value sorts oldest first.
        return readAdverts(selection.joinToString(" AND "), args.toTypedArray().takeIf { it.isNotEmpty() },
            if (size == 1) "date DESC" else "date", limit)
    }

    override fun getSavedAdverts(): ArrayList<Advert> = readAdverts(null, null, "date DESC")

    override fun getRelatedAdverts(advertId: Int): ArrayList<Advert> {
        // An unknown advert has no owner, and the result is empty.
        val owner = readInts("SELECT user_id FROM adverts WHERE advert_id=?", arrayOf(advertId.toString())).firstOrNull()
            ?: return ArrayList()
        // The owner's other adverts, newest first.
        return readAdverts("user_id=? AND advert_id<>?", arrayOf(owner.toString(), advertId.toString()), "date DESC")
    }

    override fun getAdvertsByTag(workingDays: String?, query: String?): ArrayList<Advert> {
        val args = ArrayList<String>()
        // workingDays is matched exactly against type_id, and query as a substring of text.
        val selection = searchSelection(arrayOf("text"), query, "type_id", workingDays, args)
        return readAdverts(selection, args.toTypedArray().takeIf { it.isNotEmpty() }, "date DESC")
    }

    override fun findAdvertsBy(tag: String?, query: String?): ArrayList<Advert> = getAdvertsByTag(tag, query)

    override fun getAdvertsByFilter(index: Int?, firstText: String?, secondText: String?): ArrayList<Advert> {
        val args = ArrayList<String>()
        // listOfNotNull evaluates its arguments in order, so each filter's arg is added in the
        // same order as its clause. Missing filters add neither.
        val parts = listOfNotNull(
            index?.let { args.add(it.toString()); "user_id=?" },
            firstText?.let { args.add(it); "date>=?" },
            secondText?.let { args.add(it); "date<=?" }
        )
        // Date bounds are inclusive and compare the stored text, oldest first.
        return readAdverts(parts.joinToString(" AND ").ifEmpty { null }, args.toTypedArray().takeIf { it.isNotEmpty() }, "date")
    }

    override fun getAdvertsByRegion(fullName: String?, lastName: String?): ArrayList<Advert> = getAdvertsByFilter(null, fullName, lastName)

    override fun hideAdvert(advertId: Int) {
        val values = ContentValues()
        // Device-local time in the given pattern. getHistory reads adverts that have this set.
        values.put("deleted_at", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date()))
        db.update("adverts", values, "advert_id=?", arrayOf(advertId.toString()))
    }

    /**
     * A hard delete of the advert and its children, unlike hideAdvert.
     */
    override fun deleteAdvert(index: Int) = inTransaction {
        for (table in arrayOf("adverts", "advert_skills", "advert_images")) delete(table, "advert_id=?", arrayOf(index.toString()))
    }

    override fun resetOptions() = inTransaction {
        // Also clears advert_users, which no other advert method here writes.
        for (table in arrayOf("adverts", "advert_skills", "advert_images", "advert_users")) delete(table, null, null)
    }

    override fun getHistory(): ArrayList<Advert> = readAdverts("deleted_at IS NOT NULL", null, "date DESC")

    override fun getItemsFor(id: Int): ArrayList<Advert> = readAdverts("user_id=?", arrayOf(id.toString()), "date DESC")

    // ---- state ----

    override fun isDirty(): Boolean = count("alarms_events") > 0

    /**
     * True when no alarms_events row is stored.
     */
    override fun isSynced(): Boolean = !isDirty

    /**
     * True while any event notification is stored.
     */
    override fun hasPendingSync(): Boolean = count("local_notifications") > 0

    override fun reloadAll() {
        // Closes the helper's database; the next db access opens it again.
        helper.close()
    }

    override fun refreshTags() {
        // Removes event users that no event names as master or client. The IS NOT NULL filters
        // matter because one NULL inside a NOT IN list would make the test never true, and nothing
        // would be deleted.
        db.delete("event_users", "user_id NOT IN (SELECT master_id FROM events WHERE master_id IS NOT NULL) " +
            "AND user_id NOT IN (SELECT user_id FROM events WHERE user_id IS NOT NULL)", null)
    }

    /**
     * Null removes the stored category preference.
     */
    override fun setCategoryId(categoryId: Int?) = putPair("preferences", "category_id", categoryId?.let { JsonPrimitive(it) })

    /**
     * A preference stored under the index's decimal text as its key.
     */
    override fun getLabel(index: Int): String? = pair("preferences", index.toString())?.asString

    override fun clearAll() = clearCache()

    override fun clearCache() = inTransaction {
        // Every table in the database file except SQLite's own. Only rows are deleted, and the
        // tables stay.
        query("sqlite_master", arrayOf("name"), "type=? AND name NOT LIKE ?", arrayOf("table", "sqlite_%"), null, null, null).use { cursor ->
            val tables = ArrayList<String>()
            while (cursor.moveToNext()) tables.add(cursor.getString(0))
            // android_metadata is kept because Android stores the database's locale there.
            tables.filter { it != "android_metadata" }.forEach { delete(it, null, null) }
        }
    }

    companion object {
        const val DATABASE_NAME = "feelqueen.db"
        /**
         * Passed to the helper; raising it makes the helper run its upgrade on the next open.
         */
        const val DATABASE_VERSION = 44
    }

    /**
     * The chat counterpart of addListener, read back by the chat notification id methods.
     */
    override fun saveChatNotification(notification: LocalNotification) {
        val values = ContentValues()
        values.put("notification_id", notification.notificationId)
        values.put("notification_date", notification.date)
        values.put("chat_id", notification.entityId)
        db.insert("push_notifications_chat_messages", null, values)
    }

    /**
     * Stored as one JSON array under "payment_types", which getUserPaymentTypes reads back.
     */
    override fun setUserPaymentTypes(types: List<Int>) = putPair("user", "payment_types", gson.toJsonTree(types))
}
