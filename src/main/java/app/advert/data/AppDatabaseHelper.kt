/*
 * Defines the app's local SQLite schema on top of the platform's SQLiteOpenHelper, which compares
 * the constructor's version with the one stored in the file and calls onCreate for a new file or
 * onUpgrade for an older one. onCreate builds its tables directly at their current column sets in
 * one pass. onUpgrade brings an existing file forward through a chain of blocks keyed on
 * oldVersion that add tables and columns, drop tables, and copy data. Within that chain, the
 * companion's averagePrices fills a newly added price column from two older text columns. Every
 * statement goes through a nullable handle, so a null database makes each step a silent no-op.
 */
package app.advert.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import logging.Logger

/**
 * All four arguments go unchanged to SQLiteOpenHelper. A stored version above the one given here
 * goes to the platform's default onDowngrade, because this class does not override it.
 */
class AppDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {
    /**
     * The platform calls this only for a file with no stored version yet. It runs it inside a
     * transaction and records the version afterwards, so a statement that throws leaves neither
     * tables nor a version behind. Each table uses "if not exists", so an existing table of the
     * same name is kept with its own columns.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        Logger.log("onCreate DB")
        // user, preferences and working_time share one shape: an autoincrement _id plus free-form
        // key and value text. Nothing makes key unique, so one key can sit in several rows.
        db?.execSQL(
            "create table if not exists user(" +
                    "_id integer primary key autoincrement, " +
                    "key text, value text)"
        )

        db?.execSQL(
            "create table if not exists preferences(" +
                    "_id integer primary key autoincrement, " +
                    "key text, value text)"
        )

        db?.execSQL(
            "create table if not exists categories(" +
                    "_id integer primary key autoincrement, " +
                    "category_id text, " +
                    "title text, " +
                    "attached_to_master text, " +
                    "uid text, " +
                    "description text" +
                    ")"
        )

        // price is real and defaults to 0, while from_price and to_price are text. On upgraded
        // files, averagePrices first filled price from those two. attached_to_master is text here
        // but integer in salon_skills and master_skills.
        db?.execSQL(
            "create table if not exists skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id text, " +
                    "category_id text, " +
                    "title text, " +
                    "description text, " +
                    "price real DEFAULT 0, " +
                    "from_price text, " +
                    "to_price text, " +
                    "attached_to_master text, " +
                    "skill_parent_uid text, " +
                    "duration text, " +
                    "app_type text, " +
                    "priority text" +
                    ")"
        )

        // master_stripe_account and salon_stripe_account have the same columns apart from the
        // owner link (user_id here, salon_id there). account_id, owner_id and active read 0 when
        // an insert omits them.
        db?.execSQL(
            "create table if not exists master_stripe_account(" +
                    "_id integer primary key autoincrement, " +
                    "user_id integer, " +
                    "account_id integer DEFAULT 0, " +
                    "owner_id integer DEFAULT 0, " +
                    "owner_type text, " +
                    "stripe_id text, " +
                    "status text, " +
                    "active integer DEFAULT 0" +
                    ")"
        )

        // event_skills copies skill data per event under a text event_id, so one skill_id can
        // appear once for each event. Its duration and priority are integers, whereas skills keeps
        // them as text.
        db?.execSQL(
            "create table if not exists event_skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id text, " +
                    "price real DEFAULT 0, " +
                    "from_price text, " +
                    "to_price text, " +
                    "title text, " +
                    "duration integer, " +
                    "app_type text, " +
                    "priority integer, " +
                    "skill_parent_uid text, " +
                    "event_id text" +
                    ")"
        )

        // Coordinates are text, so distance math or numeric ordering must parse them first.
        // metro_station_id matches metro_stations.metro_station_id as text.
        db?.execSQL(
            "create table if not exists addresses(" +
                    "_id integer primary key autoincrement, " +
                    "address_id text, " +
                    "country text, " +
                    "city text, " +
                    "latitude text, " +
                    "longitude text, " +
                    "place text, " +
                    "metro_station_id text, " +
                    "address text" +
                    ")"
        )

        db?.execSQL(
            "create table if not exists working_time(" +
                    "_id integer primary key autoincrement, " +
                    "key text, value text)"
        )

        // Every events column is text, including ids, amounts, flags and ratings, so arithmetic or
        // numeric sorting needs a cast. On upgraded files the columns added by ALTER, such as fee,
        // discount and salon_event, sit at the end, so column positions differ from this list and
        // must be looked up by name.
        db?.execSQL(
            "create table if not exists events(" +
                    "_id integer primary key autoincrement, " +
                    "event_id text, " +
                    "status_id text, " +
                    "master_id text, " +
                    "user_id text, " +
                    "salon_id text, " +
                    "date text, " +
                    "duration text, " +
                    "is_work_at_client text, " +
                    "is_imported text, " +
                    "country text, " +
                    "city text, " +
                    "address text, " +
                    "example_image_id text, " +
                    "image_path text, " +
                    "comment text, " +
                    "latitude text, " +
                    "longitude text, " +
                    "created_date text, " +
                    "updated_date text, " +
                    "master_event text, " +
                    "payment_type_id text, " +
                    "payment_account_id text, " +
                    "amount text, " +
                    "fee text, " +
                    "discount text, " +
                    "master_feedback_id text, " +
                    "master_feedback text, " +
                    "master_feedback_rating text, " +
                    "client_feedback_id text, " +
                    "client_feedback text, " +
                    "client_feedback_rating text, " +
                    "currency_id text, " +
                    "internal_comment text, " +
                    "salon_event text" +
                    ")"
        )

        // skill_ids is a single text value per work rather than a join table, so its inner format
        // is whatever the writer puts there.
        db?.execSQL(
            "create table if not exists portfolio(" +
                    "_id integer primary key autoincrement, " +
                    "work_id text, " +
                    "user_id text, " +
                    "title text, " +
                    "description text, " +
                    "created_date text, " +
                    "updated_date text, " +
                    "type text, " +
                    "skill_ids text" +
                    ")"
        )

        // server_images is the only table with a blob column. Its rows point to portfolio through
        // work_id as text.
        db?.execSQL(
            "create table if not exists server_images(" +
                    "_id integer primary key autoincrement, " +
                    "work_id text, " +
                    "image_id text, " +
                    "path text, " +
                    "thumb text, " +
                    "master_id integer, " +
                    "image_bytes blob)"
        )

        // Declaring user_id as integer primary key makes it the rowid, so the table holds at most
        // one row per user. A second plain insert with the same user_id fails on the constraint.
        db?.execSQL(
            "create table if not exists event_users(" +
                    "user_id integer primary key, " +
                    "first_name text, " +
                    "last_name text, " +
                    "master_rating text, " +
                    "client_rating text, " +
                    "is_master text, " +
                    "phone text, " +
                    "currency_id text, " +
                    "avatar text, " +
                    "feedback_count integer" +
                    ")"
        )

        // In "user_id integer key", the word key is part of the declared type, not a constraint,
        // so user_id gets integer affinity but is neither unique nor indexed. Duplicates are
        // possible, and only _id identifies a row. The same holds for master_id, salon_id and
        // user_id in favourite_masters, favourite_salons and advert_users.
        db?.execSQL(
            "create table if not exists favourite_users(" +
                    "_id integer primary key autoincrement, " +
                    "user_id integer key, " +
                    "first_name text, " +
                    "last_name text, " +
                    "avatar text, " +
                    "city text, " +
                    "phone text, " +
                    "order_count text, " +
                    "is_master text, " +
                    "last_visit_date text, " +
                    "currency_id text, " +
                    "updated_date text, " +
                    "rating text, " +
                    "feedback_count integer" +
                    ")"
        )

        // On files upgraded from below 31, the name column comes after feedback_count, because the
        // block for 31 appends it.
        db?.execSQL(
            "create table if not exists favourite_masters(" +
                    "_id integer primary key autoincrement, " +
                    "master_id integer key, " +
                    "avatar text, " +
                    "city text, " +
                    "rating text, " +
                    "latitude text, " +
                    "currency_id text, " +
                    "longitude text, " +
                    "name text, " +
                    "feedback_count integer" +
                    ")"
        )

        // A category row is tied to a master by master_id text, so the same category_id can repeat
        // for different masters.
        db?.execSQL(
            "create table if not exists masters_categories(" +
                "_id integer primary key autoincrement, " +
                "category_id text, " +
                "title text, " +
                "uid text, " +
                "master_id text" +
                ")"
        )

        db?.execSQL(
            "create table if not exists alarms_events(" +
                "_id integer primary key autoincrement, " +
                "event_id integer" +
            ")"
        )

        // local_notifications and push_notifications_chat_messages each pair a notification_id and
        // a text date with an event or chat id. None of these columns is unique.
        db?.execSQL(
            "create table if not exists local_notifications(" +
                "_id integer primary key autoincrement, " +
                "notification_id integer, " +
                "notification_date text, " +
                "event_id integer" +
            ")"
        )

        db?.execSQL(
            "create table if not exists push_notifications_chat_messages(" +
                    "_id integer primary key autoincrement, " +
                    "notification_id integer, " +
                    "notification_date text, " +
                    "chat_id integer" +
                    ")"
        )

        // Flags such as is_free, current_user_likes and is_moderated are integers. is_moderated is
        // added with default 0 only to files that already had this table.
        db?.execSQL(
            "create table if not exists adverts(" +
                    "_id integer primary key autoincrement, " +
                    "advert_id integer, " +
                    "user_id integer, " +
                    "type_id integer, " +
                    "status_id integer, " +
                    "event_id integer, " +
                    "priority integer, " +
                    "text text, " +
                    "date text, " +
                    "is_free integer, " +
                    "created_date text, " +
                    "updated_date text, " +
                    "deleted_at text, " +
                    "likes_count integer, " +
                    "current_user_likes integer, " +
                    "is_moderated integer" +
            ")"
        )

        // advert_id is text here but integer in adverts and advert_images. When a text column is
        // compared with an integer column, SQLite converts the text side to a number, so joins
        // still match "12" to 12.
        db?.execSQL(
            "create table if not exists advert_skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id text, " +
                    "title text, " +
                    "parent_skill_id text, " +
                    "skill_parent_uid text, " +
                    "user_id text, " +
                    "advert_id text" +
            ")"
        )

        db?.execSQL(
            "create table if not exists advert_images(" +
                    "_id integer primary key autoincrement, " +
                    "image_id text, " +
                    "path text, " +
                    "user_id text, " +
                    "advert_id integer" +
                    ")"
        )

        // Upgrades append country and address to copies of this table from before version 31, and
        // feedback_count to copies from versions 19 to 29.
        db?.execSQL(
            "create table if not exists advert_users(" +
                    "_id integer primary key autoincrement, " +
                    "user_id integer key, " +
                    "first_name text, " +
                    "last_name text, " +
                    "phone text, " +
                    "thumb text, " +
                    "avatar text, " +
                    "country text, " +
                    "city text, " +
                    "address text, " +
                    "feedback_count integer DEFAULT 0, " +
                    "rating text" +
            ")"
        )

        db?.execSQL(
            "create table if not exists metro_lines(" +
                    "_id integer primary key autoincrement, " +
                    "metro_line_id text, " +
                    "title text, " +
                    "city text, " +
                    "color text" +
                    ")"
        )

        db?.execSQL(
            "create table if not exists metro_stations(" +
                    "_id integer primary key autoincrement, " +
                    "metro_station_id text, " +
                    "title text, " +
                    "metro_line_id text, " +
                    "order_num integer, " +
                    "latitude text, " +
                    "longitude text" +
                    ")"
        )

        // phone, currency_id and salon_network_id are integers, while virtual_balance and rating
        // are text. is_online_payment_enabled, document_status and virtual_balance are appended by
        // later blocks on files that were already at 31 or above.
        db?.execSQL(
            "create table if not exists salons(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer, " +
                    "title text, " +
                    "phone integer, " +
                    "updated_date text, " +
                    "currency_id integer, " +
                    "salon_network_id integer, " +
                    "salon_network_title text, " +
                    "avatar text, " +
                    "big_avatar text, " +
                    "last_visit_at text, " +
                    "feedback_count integer, " +
                    "masters_count integer, " +
                    "is_online_payment_enabled integer, " +
                    "document_status text, " +
                    "virtual_balance text, " +
                    "rating text" +
            ")"
        )

        // salon_id has no unique constraint, so the single info row per salon is kept only by
        // convention. Queries must use the column name work_time_interal exactly as declared.
        db?.execSQL(
            "create table if not exists salon_infos(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer, " +
                    "instagram text, " +
                    "site text, " +
                    "description text, " +
                    "work_time_interal text, " +
                    "is_work_at_client text" +
            ")"
        )

        // Same columns as addresses, plus an integer salon_id. On a file upgraded from exactly 31,
        // place is appended last.
        db?.execSQL(
            "create table if not exists salon_addresses(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer, " +
                    "address_id text, " +
                    "country text, " +
                    "city text, " +
                    "latitude text, " +
                    "longitude text, " +
                    "metro_station_id text, " +
                    "address text, " +
                    "place text" +
            ")"
        )

        db?.execSQL(
            "create table if not exists salon_stripe_account(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer, " +
                    "account_id integer DEFAULT 0, " +
                    "owner_id integer DEFAULT 0, " +
                    "owner_type text, " +
                    "stripe_id text, " +
                    "status text, " +
                    "active integer DEFAULT 0" +
                    ")"
        )

        // _id is integer primary key without autoincrement, so it is the rowid, and SQLite may
        // reuse the highest id after that row is deleted. price is text here, unlike the real
        // price in skills and master_skills. attached_to_master defaults to 1.
        db?.execSQL(
            "create table if not exists salon_skills(" +
                    "_id integer primary key, " +
                    "salon_id integer, " +
                    "skill_id integer, " +
                    "category_id text, " +
                    "price text, " +
                    "duration text, " +
                    "app_type text, " +
                    "priority text, " +
                    "attached_to_master integer DEFAULT 1" +
            ")"
        )

        // price, duration and priority are text. Each row carries both skill_parent_uid and a
        // skill_ids text list.
        db?.execSQL(
            "create table if not exists salon_custom_skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id integer, " +
                    "salon_id integer, " +
                    "title text, " +
                    "description text, " +
                    "price text, " +
                    "duration text, " +
                    "app_type text, " +
                    "priority text, " +
                    "category_id text, " +
                    "skill_parent_uid text, " +
                    "skill_ids text" +
            ")"
        )

        db?.execSQL(
            "create table if not exists favourite_salons(" +
                "_id integer primary key autoincrement, " +
                "salon_id integer key, " +
                "name text, " +
                "avatar text, " +
                "city text, " +
                "rating text, " +
                "currency_id text, " +
                "feedback_count integer" +
            ")"
        )

        db?.execSQL(
            "create table if not exists favourite_salons_categories(" +
                "_id integer primary key autoincrement, " +
                "category_id text, " +
                "title text, " +
                "uid text, " +
                "salon_id text" +
            ")"
        )

        // salon_portfolio and salon_portfolio_images mirror portfolio and server_images keyed by
        // salon_id, without the image_bytes blob.
        db?.execSQL(
            "create table if not exists salon_portfolio(" +
                "_id integer primary key autoincrement, " +
                "work_id text, " +
                "salon_id text, " +
                "title text, " +
                "description text, " +
                "created_date text, " +
                "updated_date text, " +
                "type text, " +
                "skill_ids text" +
            ")"
        )

        db?.execSQL(
            "create table if not exists salon_portfolio_images(" +
                "_id integer primary key autoincrement, " +
                "work_id text, " +
                "image_id text, " +
                "path text, " +
                "thumb text, " +
                "salon_id integer" +
            ")"
        )

        // salon_id is the rowid, so there is at most one row per salon, as in event_users.
        // feedback_count is text here, while the other tables keep it as an integer.
        db?.execSQL(
            "create table if not exists event_salons(" +
                    "salon_id integer primary key, " +
                    "title text, " +
                    "phone text, " +
                    "avatar text, " +
                    "rating text, " +
                    "is_online_payment_enabled integer, " +
                    "feedback_count text" +
            ")"
        )

        // Typed like event_skills: real price defaulting to 0, integer duration and priority, and
        // a text event_id.
        db?.execSQL(
            "create table if not exists event_custom_skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id text, " +
                    "title text, " +
                    "price real DEFAULT 0, " +
                    "duration integer, " +
                    "priority integer, " +
                    "app_type text, " +
                    "skill_parent_uid text, " +
                    "event_id text" +
                    ")"
        )

        // Unlike salon_custom_skills, salon_id is text and price is real with default 0. There is
        // no category_id or skill_ids column.
        db?.execSQL(
            "create table if not exists custom_skills(" +
                    "_id integer primary key autoincrement, " +
                    "skill_id text, " +
                    "salon_id text, " +
                    "title text, " +
                    "description text, " +
                    "price real DEFAULT 0, " +
                    "duration text, " +
                    "app_type text, " +
                    "skill_parent_uid text, " +
                    "priority text" +
                    ")"
        )

        // skill_id is the primary key, so the table holds one row per skill id and a second insert
        // of the same id fails. The block for 31 in onUpgrade fills it from skills.
        db?.execSQL(
            "create table if not exists master_skills(" +
                "skill_id integer primary key, " +
                "category_id text, " +
                "price real, " +
                "duration text, " +
                "app_type text, " +
                "priority text, " +
                "attached_to_master integer DEFAULT 1" +
                ")"
        )

        // id is integer primary key, so it is the rowid: either the caller supplies it, or SQLite
        // assigns one. is_default reads 0 when an insert omits it.
        db?.execSQL(
            "create table if not exists event_payment(" +
                "id integer primary key, " +
                "holder_name text, " +
                "type text, " +
                "type_id text, " +
                "mask text, " +
                "is_default integer DEFAULT 0, " +
                "expiry_date text" +
                ")"
        )
    }

    /**
     * Runs only on an existing database whose stored version is below the one given to the
     * constructor. A fresh install runs onCreate and never reaches this method. Every block tests
     * oldVersion on its own, so a database several versions behind runs each later block in
     * ascending order. For example, oldVersion 30 runs the blocks for 31, 34 and so on up to 44,
     * but skips the columns that the block for 31 already creates. Keep the blocks in this order,
     * because later steps read what earlier ones add: the price
     * column that the block for 24 adds to skills is read by the copy in the block for 31.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // newVersion is only logged. Every block below tests oldVersion alone, so the steps taken
        // depend only on the version the file starts from.
        Logger.log("onUpgrade DB, oldVersion=$oldVersion; newVersion=$newVersion")

        // string is not a type name SQLite maps to text. Under its affinity rules these columns,
        // like phone and updated_date in the block for 24, get numeric affinity, so a written
        // value such as "42" is stored as the integer 42.
        if (oldVersion < 16) {
            db?.execSQL("ALTER TABLE favourite_users ADD COLUMN last_visit_date string;")
            db?.execSQL("ALTER TABLE addresses ADD COLUMN place string;")
        }

        // Blocks that only create a table repeat the statement from onCreate, and the two must be
        // changed together. Because of "if not exists", running one against a file that already
        // has the table leaves its columns untouched; later ALTER blocks are what update it.
        if (oldVersion < 17) {
            db?.execSQL(
                "create table if not exists local_notifications(" +
                    "_id integer primary key autoincrement, " +
                    "notification_id integer, " +
                    "notification_date text, " +
                    "event_id integer" +
                ")"
            )
        }

        if (oldVersion < 18) {
            db?.execSQL(
                "create table if not exists push_notifications_chat_messages(" +
                    "_id integer primary key autoincrement, " +
                    "notification_id integer, " +
                    "notification_date text, " +
                    "chat_id integer" +
                    ")"
            )
        }

        // The four advert tables are created here with their full column sets. That is why later
        // advert ALTERs test oldVersion in 19..29 or oldVersion >= 19: a file below 19 already
        // gets those columns from these statements, and adding a column that exists fails with a
        // duplicate column error.
        if (oldVersion < 19) {
            db?.execSQL(
                "create table if not exists adverts(" +
                        "_id integer primary key autoincrement, " +
                        "advert_id integer, " +
                        "user_id integer, " +
                        "type_id integer, " +
                        "status_id integer, " +
                        "event_id integer, " +
                        "priority integer, " +
                        "text text, " +
                        "date text, " +
                        "is_free integer, " +
                        "created_date text, " +
                        "updated_date text, " +
                        "deleted_at text, " +
                        "likes_count integer, " +
                        "current_user_likes integer, " +
                        "is_moderated integer" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists advert_skills(" +
                        "_id integer primary key autoincrement, " +
                        "skill_id text, " +
                        "title text, " +
                        "parent_skill_id text, " +
                        "skill_parent_uid text, " +
                        "user_id text, " +
                        "advert_id text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists advert_images(" +
                        "_id integer primary key autoincrement, " +
                        "image_id text, " +
                        "path text, " +
                        "user_id text, " +
                        "advert_id integer" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists advert_users(" +
                        "_id integer primary key autoincrement, " +
                        "user_id integer key, " +
                        "first_name text, " +
                        "last_name text, " +
                        "phone text, " +
                        "thumb text, " +
                        "avatar text, " +
                        "country text, " +
                        "city text, " +
                        "address text, " +
                        "feedback_count integer DEFAULT 0, " +
                        "rating text" +
                        ")"
            )
        }

        if (oldVersion < 20) {
            db?.execSQL("ALTER TABLE skills ADD COLUMN skill_parent_uid string;")
        }

        // These ALTERs are unguarded, so addresses, event_users, favourite_users and
        // favourite_masters must exist in every file below 22, or the statement throws.
        if (oldVersion < 22) {
            db?.execSQL(
                "create table if not exists metro_lines(" +
                    "_id integer primary key autoincrement, " +
                    "metro_line_id text, " +
                    "title text, " +
                    "city text, " +
                    "color text" +
                ")"
            )

            db?.execSQL(
                "create table if not exists metro_stations(" +
                    "_id integer primary key autoincrement, " +
                    "metro_station_id text, " +
                    "title text, " +
                    "metro_line_id text, " +
                    "order_num integer, " +
                    "latitude text, " +
                    "longitude text" +
                ")"
            )

            db?.execSQL("ALTER TABLE addresses ADD COLUMN metro_station_id text;")
            db?.execSQL("ALTER TABLE event_users ADD COLUMN currency_id text;")
            db?.execSQL("ALTER TABLE favourite_users ADD COLUMN currency_id text;")
            db?.execSQL("ALTER TABLE favourite_masters ADD COLUMN currency_id text;")
        }

        // IF EXISTS lets these drops succeed on files that never had the tables.
        if (oldVersion < 23) {
            db?.execSQL("DROP TABLE IF EXISTS found_masters")
            db?.execSQL("DROP TABLE IF EXISTS found_masters_categories")
            db?.execSQL("DROP TABLE IF EXISTS found_masters_server_images")
        }

        // Order matters here. Both price columns must exist before averagePrices writes to them,
        // and averagePrices reads from_price and to_price, which must already be in both tables.
        // For example, from "100" and to "300" give a price of 200.0.
        if (oldVersion < 24) {
            db?.execSQL("ALTER TABLE events ADD COLUMN payment_type_id text;")
            db?.execSQL("ALTER TABLE events ADD COLUMN payment_account_id text;")
            db?.execSQL("ALTER TABLE events ADD COLUMN amount text;")
            db?.execSQL("ALTER TABLE favourite_users ADD COLUMN phone string;")
            db?.execSQL("ALTER TABLE favourite_users ADD COLUMN updated_date string;")
            db?.execSQL("ALTER TABLE skills ADD COLUMN price real DEFAULT 0;")
            db?.execSQL("ALTER TABLE event_skills ADD COLUMN price real DEFAULT 0;")
            averagePrices(db, "skills")
            averagePrices(db, "event_skills")
        }

        if (oldVersion < 25) {
            db?.execSQL("ALTER TABLE portfolio ADD COLUMN type text;")
        }

        if (oldVersion < 26) {
            db?.execSQL("ALTER TABLE events ADD COLUMN client_feedback_id text;")
            db?.execSQL("ALTER TABLE events ADD COLUMN master_feedback_id text;")
        }

        if (oldVersion < 27) {
            db?.execSQL("DROP TABLE IF EXISTS currency")
        }

        // Only this block catches failures, with one try per statement. If one table rejects its
        // ALTER, for example because feedback_count already exists, the error is logged and the
        // other two are still tried. An SQLiteException anywhere else escapes onUpgrade: the
        // platform's transaction rolls back, and the stored version stays at oldVersion.
        if (oldVersion < 28) {
            try {
                db?.execSQL("ALTER TABLE event_users ADD COLUMN feedback_count integer DEFAULT 0;")
            } catch (e: SQLiteException) {
                Logger.logError("Altering event_users: ${e.message}")
            }

            try {
                db?.execSQL("ALTER TABLE favourite_users ADD COLUMN feedback_count integer DEFAULT 0;")
            } catch (e: SQLiteException) {
                Logger.logError("Altering favourite_users: ${e.message}")
            }

            try {
                db?.execSQL("ALTER TABLE favourite_masters ADD COLUMN feedback_count integer DEFAULT 0;")
            } catch (e: SQLiteException) {
                Logger.logError("Altering favourite_masters: ${e.message}")
            }
        }

        if (oldVersion < 29) {
            db?.execSQL("ALTER TABLE events ADD COLUMN currency_id text;")
        }

        // The block for 19 creates both tables with these columns already, so only files from 19
        // to 29 need them added. For example, oldVersion 25 runs this, while 18 and 30 skip it.
        if (oldVersion in 19..29) {
            db?.execSQL("ALTER TABLE advert_users ADD COLUMN feedback_count integer DEFAULT 0;")
            db?.execSQL("ALTER TABLE adverts ADD COLUMN is_moderated integer DEFAULT 0;")
        }

        // This block creates every salon-related table with its full column set for files below
        // 31. That is why later salon blocks use ranges starting at 31 or guards such as
        // oldVersion >= 31. The block also alters advert_users, favourite_masters, event_skills
        // and events, then copies skills into master_skills. That copy reads skills.price, so it
        // must stay after the block for 24.
        if (oldVersion < 31) {
            db?.execSQL(
                "create table if not exists salons(" +
                        "_id integer primary key autoincrement, " +
                        "salon_id integer, " +
                        "title text, " +
                        "phone integer, " +
                        "updated_date text, " +
                        "currency_id integer, " +
                        "salon_network_id integer, " +
                        "salon_network_title text, " +
                        "avatar text, " +
                        "big_avatar text, " +
                        "last_visit_at text, " +
                        "feedback_count integer, " +
                        "masters_count integer, " +
                        "is_online_payment_enabled integer, " +
                        "document_status text, " +
                        "virtual_balance text, " +
                        "rating text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_infos(" +
                        "_id integer primary key autoincrement, " +
                        "salon_id integer, " +
                        "instagram text, " +
                        "site text, " +
                        "description text, " +
                        "work_time_interal text, " +
                        "is_work_at_client text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_addresses(" +
                        "_id integer primary key autoincrement, " +
                        "salon_id integer, " +
                        "address_id text, " +
                        "country text, " +
                        "city text, " +
                        "latitude text, " +
                        "longitude text, " +
                        "metro_station_id text, " +
                        "address text, " +
                        "place text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_skills(" +
                        "_id integer primary key, " +
                        "salon_id integer, " +
                        "skill_id integer, " +
                        "category_id text, " +
                        "price text, " +
                        "duration text, " +
                        "app_type text, " +
                        "priority text, " +
                        "attached_to_master integer DEFAULT 1" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_custom_skills(" +
                        "_id integer primary key autoincrement, " +
                        "skill_id integer, " +
                        "salon_id integer, " +
                        "title text, " +
                        "description text, " +
                        "price text, " +
                        "duration text, " +
                        "app_type text, " +
                        "priority text, " +
                        "category_id text, " +
                        "skill_parent_uid text, " +
                        "skill_ids text" +
                        ")"
            )

            db?.execSQL("DROP table if exists additional_working_time")

            // advert_users exists only from 19. A file below 19 just got it, with country and
            // address, from the block for 19, so these ALTERs run only for 19 through 30.
            if (oldVersion >= 19) {
                db?.execSQL("ALTER TABLE advert_users ADD COLUMN country text;")
                db?.execSQL("ALTER TABLE advert_users ADD COLUMN address text;")
            }

            db?.execSQL("ALTER TABLE favourite_masters ADD COLUMN name text;")
            db?.execSQL(
                "create table if not exists favourite_salons(" +
                        "_id integer primary key autoincrement, " +
                        "salon_id integer key, " +
                        "name text, " +
                        "avatar text, " +
                        "city text, " +
                        "rating text, " +
                        "currency_id text, " +
                        "feedback_count integer" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists favourite_salons_categories(" +
                        "_id integer primary key autoincrement, " +
                        "category_id text, " +
                        "title text, " +
                        "uid text, " +
                        "salon_id text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_portfolio(" +
                        "_id integer primary key autoincrement, " +
                        "work_id text, " +
                        "salon_id text, " +
                        "title text, " +
                        "description text, " +
                        "created_date text, " +
                        "updated_date text, " +
                        "type text, " +
                        "skill_ids text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists salon_portfolio_images(" +
                        "_id integer primary key autoincrement, " +
                        "work_id text, " +
                        "image_id text, " +
                        "path text, " +
                        "thumb text, " +
                        "salon_id integer" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists event_salons(" +
                        "salon_id integer primary key, " +
                        "title text, " +
                        "phone text, " +
                        "avatar text, " +
                        "rating text, " +
                        "is_online_payment_enabled integer, " +
                        "feedback_count text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists event_custom_skills(" +
                        "_id integer primary key autoincrement, " +
                        "skill_id text, " +
                        "title text, " +
                        "price real DEFAULT 0, " +
                        "duration integer, " +
                        "priority integer, " +
                        "app_type text, " +
                        "skill_parent_uid text, " +
                        "event_id text" +
                        ")"
            )

            // Existing event_skills rows read duration 0 until they are rewritten.
            db?.execSQL("ALTER TABLE event_skills ADD COLUMN duration integer DEFAULT 0;")

            db?.execSQL("ALTER TABLE events ADD COLUMN salon_event text;")
            db?.execSQL("ALTER TABLE events ADD COLUMN salon_id text;")
            db?.execSQL("ALTER TABLE events ADD COLUMN internal_comment text;")

            db?.execSQL(
                "create table if not exists custom_skills(" +
                        "_id integer primary key autoincrement, " +
                        "skill_id text, " +
                        "salon_id text, " +
                        "title text, " +
                        "description text, " +
                        "price real DEFAULT 0, " +
                        "duration text, " +
                        "app_type text, " +
                        "skill_parent_uid text, " +
                        "priority text" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists master_skills(" +
                        "skill_id integer primary key, " +
                        "category_id text, " +
                        "price real, " +
                        "duration text, " +
                        "app_type text, " +
                        "priority text, " +
                        "attached_to_master integer DEFAULT 1" +
                        ")"
            )

            // Copy the skills attached to the master into the new master_skills table
            val cursor = db?.query(
                "skills",
                arrayOf("skill_id", "category_id", "price", "duration"),
                "attached_to_master=?",
                arrayOf("1"),
                null,
                null,
                null,
                null
            )
            // Each skills row whose attached_to_master equals the text "1" becomes one
            // master_skills row. For example, skill_id "12", category_id "3", price 150.0 and
            // duration "60" are read via getInt and getDouble and inserted as 12, 3, 150.0 and 60.
            // priority and app_type stay null, and attached_to_master takes its default 1. A
            // repeated skill_id fails on the primary key; SQLiteDatabase.insert then returns -1
            // instead of throwing, so the loop continues.
            cursor?.apply {
                if (moveToFirst()) {
                    do {
                        val skillId = getInt(getColumnIndex("skill_id"))
                        val categoryId = getInt(getColumnIndex("category_id"))
                        val price = getDouble(getColumnIndex("price"))
                        val duration = getInt(getColumnIndex("duration"))

                        val contentValues = ContentValues()
                        contentValues.put("skill_id", skillId)
                        contentValues.put("category_id", categoryId)
                        contentValues.put("price", price)
                        contentValues.put("duration", duration)

                        db?.insert("master_skills", null, contentValues)
                    } while (moveToNext())
                }

                // An empty result skips the loop, because moveToFirst returns false. close then
                // runs in both cases.
                close()
            }
        }

        // Files below 31 got place from the create statement in the block for 31, so only
        // oldVersion exactly 31 runs this; 30 and 32 both skip it.
        if (oldVersion == 31) {
            db?.execSQL("ALTER TABLE salon_addresses ADD COLUMN place text;")
        }

        // Below 31, salons was created with this column, so only files at 31 or 32 get it added.
        if (oldVersion in 31..32) {
            db?.execSQL("ALTER TABLE salons ADD COLUMN is_online_payment_enabled integer DEFAULT 0;")
        }

        if (oldVersion < 34) {
            db?.execSQL("ALTER TABLE events ADD COLUMN fee text;")
        }

        // Same rule as above, for files at 31 through 34.
        if (oldVersion in 31..34) {
            db?.execSQL("ALTER TABLE salons ADD COLUMN document_status text;")
        }

        if (oldVersion < 36) {
            db?.execSQL(
                "create table if not exists event_payment(" +
                    "id integer primary key, " +
                    "holder_name text, " +
                    "type text, " +
                    "type_id text, " +
                    "mask text, " +
                    "is_default integer DEFAULT 0, " +
                    "expiry_date text" +
                ")"
            )
        }

        // event_salons was created with this flag below 31, so only files from 31 to 36 get it
        // here.
        if (oldVersion in 31..36) {
            db?.execSQL("ALTER TABLE event_salons ADD COLUMN is_online_payment_enabled integer DEFAULT 0;")
        }

        if (oldVersion < 38) {
            db?.execSQL("ALTER TABLE events ADD COLUMN is_imported text;")
        }

        // skills and event_skills get priority on every file below 39. The five salon and custom
        // tables are altered only from 31, because below that the block for 31 created them with
        // priority. The column is text on most tables, and integer defaulting to 0 on the two
        // event tables.
        if (oldVersion < 39) {
            db?.execSQL("ALTER TABLE skills ADD COLUMN priority text;")
            db?.execSQL("ALTER TABLE event_skills ADD COLUMN priority integer DEFAULT 0;")
            if (oldVersion >= 31) {
                db?.execSQL("ALTER TABLE salon_skills ADD COLUMN priority text;")
                db?.execSQL("ALTER TABLE salon_custom_skills ADD COLUMN priority text;")
                db?.execSQL("ALTER TABLE event_custom_skills ADD COLUMN priority integer DEFAULT 0;")
                db?.execSQL("ALTER TABLE custom_skills ADD COLUMN priority text;")
                db?.execSQL("ALTER TABLE master_skills ADD COLUMN priority text;")
            }
        }

        // salon_id, address_id, metro_station_id, salon_network_id, currency_id and feedback_count
        // default to 0, so rows inserted without them read 0 rather than null.
        if (oldVersion < 40) {
            db?.execSQL(
                "create table if not exists advert_salon(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer DEFAULT 0, " +
                    "title text, " +
                    "phone text, " +
                    "updated_date text, " +
                    "thumb text, " +
                    "avatar text, " +
                    "country text, " +
                    "city text, " +
                    "address text, " +
                    "place text, " +
                    "longitude text, " +
                    "address_id integer DEFAULT 0, " +
                    "metro_station_id integer DEFAULT 0, " +
                    "is_online_payment_enabled integer, " +
                    "salon_network_title text, " +
                    "salon_network_id integer DEFAULT 0, " +
                    "currency_id integer DEFAULT 0, " +
                    "feedback_count integer DEFAULT 0, " +
                    "rating text" +
                ")"
            )
        }

        // Adding is_online_payment_enabled to the key-value user table with default 0 makes every
        // existing user row read 0.
        if (oldVersion < 41) {
            db?.execSQL(
                "create table if not exists salon_stripe_account(" +
                    "_id integer primary key autoincrement, " +
                    "salon_id integer, " +
                    "account_id integer DEFAULT 0, " +
                    "owner_id integer DEFAULT 0, " +
                    "owner_type text, " +
                    "stripe_id text, " +
                    "status text, " +
                    "active integer DEFAULT 0" +
                        ")"
            )

            db?.execSQL(
                "create table if not exists master_stripe_account(" +
                    "_id integer primary key autoincrement, " +
                    "user_id integer, " +
                    "account_id integer DEFAULT 0, " +
                    "owner_id integer DEFAULT 0, " +
                    "owner_type text, " +
                    "stripe_id text, " +
                    "status text, " +
                    "active integer DEFAULT 0" +
                        ")"
            )

            db?.execSQL("ALTER TABLE user ADD COLUMN is_online_payment_enabled integer DEFAULT 0;")
        }

        // user gets virtual_balance on every file below 42, but salons only from 31, since below
        // that the block for 31 already creates salons with it.
        if (oldVersion < 42) {
            db?.execSQL("ALTER TABLE user ADD COLUMN virtual_balance text;")
            if (oldVersion >= 31) {
                db?.execSQL("ALTER TABLE salons ADD COLUMN virtual_balance text;")
            }
            db?.execSQL("ALTER TABLE events ADD COLUMN discount text;")
        }

        // app_type follows the split used for priority in the block for 39. It is text on skills
        // and the salon and custom tables, integer defaulting to 0 on event_skills and
        // event_custom_skills, and the guarded tables are touched only from 31.
        if (oldVersion < 43) {
            db?.execSQL("ALTER TABLE skills ADD COLUMN app_type text;")
            db?.execSQL("ALTER TABLE event_skills ADD COLUMN app_type integer DEFAULT 0;")
            if (oldVersion >= 31) {
                db?.execSQL("ALTER TABLE salon_skills ADD COLUMN app_type text;")
                db?.execSQL("ALTER TABLE salon_custom_skills ADD COLUMN app_type text;")
                db?.execSQL("ALTER TABLE event_custom_skills ADD COLUMN app_type integer DEFAULT 0;")
                db?.execSQL("ALTER TABLE custom_skills ADD COLUMN app_type text;")
                db?.execSQL("ALTER TABLE master_skills ADD COLUMN app_type text;")
            }
        }

        // The block for 31 creates custom_skills with skill_parent_uid, so only files from 31 to
        // 43 lack it and get it here.
        if (oldVersion in 31..43) {
            db?.execSQL("ALTER TABLE custom_skills ADD COLUMN skill_parent_uid text;")
        }
    }

    companion object {

        // Sets each row's price to the average of its from_price and to_price (missing values count as 0)
        @JvmStatic
        fun averagePrices(db: SQLiteDatabase?, table: String) {
            // There is no filter, so every row is read and rewritten, including rows whose bounds
            // are both null; those end with price 0.
            val cursor = db?.query(
                table,
                arrayOf("skill_id", "from_price", "to_price"),
                null,
                null,
                null,
                null,
                null,
                null
            )
            cursor?.apply {
                if (moveToFirst()) {
                    do {
                        // skill_id is text in both tables. It is read here as an Int and turned
                        // back into a string for the where clause, so a stored "12" is matched as
                        // "12".
                        val id = getInt(getColumnIndex("skill_id"))
                        val fromPriceString = getString(getColumnIndex("from_price"))
                        val toPriceString = getString(getColumnIndex("to_price"))

                        val contentValues = ContentValues()

                        // toFloatOrNull maps text that is not a number, such as "abc", to null,
                        // and the elvis turns that into 0. For example, from "100" and to "abc"
                        // give 50.0.
                        val fromPrice = if (fromPriceString != null)
                            fromPriceString.toFloatOrNull() ?: 0.0f else 0.0f
                        val toPrice = if (toPriceString != null)
                            toPriceString.toFloatOrNull() ?: 0.0f else 0.0f
                        // The average is computed in Float, so prices carry single-precision
                        // rounding before being stored in the real column.
                        val price = (fromPrice + toPrice) / 2
                        contentValues.put("price", price)
                        // The update matches by skill_id, not by _id, so all rows sharing a
                        // skill_id receive this row's value. In event_skills, where one skill can
                        // appear for several events, they all end with the price computed for the
                        // last such row the cursor visits.
                        db?.update(table, contentValues, "skill_id=?", arrayOf(id.toString()))
                    } while (moveToNext())
                }

                // An empty table skips the loop, because moveToFirst returns false, and the cursor
                // is still closed here.
                close()
            }
        }
    }
}
