/*
 * Runnable with three jobs chosen by kind. Kinds 0 and 1 show or hide the skills list of the
 * activity or the search fragment. Any other kind runs a Firebase Installations update in which
 * visible serves as a force flag: it reads an entry under a lock, passes it on based on its
 * status, writes the result back, calls listeners if the b field changed, stores b once the entry
 * is REGISTERED, and ends in h or g.
 */
package app.skills.select

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.select_skills.SelectSkillsActivity
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.installations.FirebaseInstallationsException
import feature.skillsearch.SkillSearchFragment
import java.io.IOException
import java.util.HashSet

import qd.v0_2

class VisibilityRunnable(private val kind: Int, private val target: Any, private val visible: Boolean) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val a = target as SelectSkillsActivity
                val rv = a.findViewById<RecyclerView>(R.id.recyclerSkills)
                // GONE rather than INVISIBLE, so the hidden list takes no space; a missing view is
                // skipped.
                rv?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            1 -> {
                val f = target as SkillSearchFragment
                val rv = f.view?.findViewById<RecyclerView>(R.id.recyclerAllSkills)
                rv?.visibility = if (visible) View.VISIBLE else View.GONE
            }
            else -> {
                // Registers or refreshes the installation under the shared lock, then notifies listeners
                val installations = target as FirebaseInstallations
                val forceRefresh = visible
                val lock = FirebaseInstallations.m
                // Reads and writes both run inside synchronized on the class-level m, and m() is
                // called on the value from v0_2.d in finally, so it also runs when the inner call
                // throws.
                val entry = synchronized(lock) {
                    val fileLock = v0_2.d(installations.a.c())
                    try {
                        installations.c.c()
                    } finally {
                        fileLock?.m()
                    }
                }
                val updatedEntry = try {
                    // REGISTER_ERROR or UNREGISTERED entries go to f. Any other entry goes to c
                    // only when forceRefresh is true or d.a(entry) returns true; otherwise the run
                    // ends without writing or calling listeners.
                    if (entry.f() == qi.c_2.a_2.REGISTER_ERROR || entry.f() == qi.c_2.a_2.UNREGISTERED) {
                        installations.f(entry)
                    } else {
                        if (!forceRefresh && !installations.d.a(entry)) {
                            return
                        }
                        installations.c(entry)
                    }
                } catch (e: FirebaseInstallationsException) {
                    // The exception goes to g, and the run ends before anything is written back.
                    installations.g(e)
                    return
                }
                // The new entry is written back before any listener or completion call runs.
                synchronized(lock) {
                    val fileLock = v0_2.d(installations.a.c())
                    try {
                        installations.c.b(updatedEntry)
                    } finally {
                        fileLock?.m()
                    }
                }
                synchronized(installations) {
                    // Listeners in k are called only if there is at least one and b differs
                    // between the old and new entry, while the installations monitor is held.
                    if (installations.k.size != 0 && !entry.b.equals(updatedEntry.b)) {
                        for (listener in installations.k as HashSet<pi.a_2>) {
                            listener.a()
                        }
                    }
                }
                if (updatedEntry.f() == qi.c_2.a_2.REGISTERED) {
                    val fid = updatedEntry.b
                    synchronized(installations) {
                        installations.j = fid
                    }
                }
                // A REGISTER_ERROR result goes to g. Otherwise the c field decides: NOT_GENERATED
                // or ATTEMPT_MIGRATION go to g with an IOException, and any other value goes to h.
                if (updatedEntry.f() == qi.c_2.a_2.REGISTER_ERROR) {
                    installations.g(FirebaseInstallationsException())
                } else {
                    val status = updatedEntry.c
                    if (status != qi.c_2.a_2.NOT_GENERATED && status != qi.c_2.a_2.ATTEMPT_MIGRATION) {
                        installations.h(updatedEntry)
                    } else {
                        installations.g(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                    }
                }
            }
        }
    }
}
