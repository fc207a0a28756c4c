// Stand-in for Firebase Installations (not served on Maven Central), with only the members that
// app.skills.select.VisibilityRunnable calls. The installation entry is kept in the app's shared
// preferences; there is no Firebase server here, so registering or refreshing an installation
// fails as it does offline (the entry comes back as REGISTER_ERROR).
package com.google.firebase.installations

import android.content.Context
import java.util.UUID

class FirebaseInstallations(context: Context) {

    /** The app the installation belongs to. */
    class App(private val context: Context) {
        fun c(): Context = context
    }

    /** The stored installation entry. */
    class Store(context: Context) {
        private val prefs = context.getSharedPreferences("firebase_installations", Context.MODE_PRIVATE)

        /** Reads the entry; none stored reads as NOT_GENERATED. */
        fun c(): qi.c_2 {
            val status = prefs.getString("status", null)?.let { qi.c_2.a_2.valueOf(it) } ?: qi.c_2.a_2.NOT_GENERATED
            return qi.c_2(prefs.getString("fid", null), status)
        }

        fun b(entry: qi.c_2) {
            prefs.edit().putString("fid", entry.b).putString("status", entry.c.name).apply()
        }
    }

    /** Decides whether a registered entry needs a refresh. */
    class Checks {
        /** The stand-in keeps no auth token, so a registered entry always needs one. */
        fun a(entry: qi.c_2): Boolean = entry.f() == qi.c_2.a_2.REGISTERED
    }

    val a = App(context)
    val c = Store(context)
    val d = Checks()
    val k = HashSet<pi.a_2>()
    var j: String? = null

    /** The last failure and the last entry reached, for whoever waits on the installation. */
    var lastError: Exception? = null
    var lastEntry: qi.c_2? = null

    /** Registers the entry (generating its id first): no server answers, so it fails. */
    fun f(entry: qi.c_2): qi.c_2 =
        qi.c_2(entry.b ?: UUID.randomUUID().toString(), qi.c_2.a_2.REGISTER_ERROR)

    /** Refreshes the auth token of a registered entry: no server answers, so it fails. */
    fun c(entry: qi.c_2): qi.c_2 = qi.c_2(entry.b, qi.c_2.a_2.REGISTER_ERROR)

    fun g(e: Exception) {
        lastError = e
    }

    fun h(entry: qi.c_2) {
        lastEntry = entry
    }

    companion object {
        /** Guards reading and writing the entry within the process. */
        @JvmField
        val m = Any()
    }
}
