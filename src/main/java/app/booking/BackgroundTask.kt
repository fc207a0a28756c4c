/*
 * Runs one of several unrelated jobs, chosen by type, when call is invoked. Type 0 pairs a master
 * with a placeholder salon. Type 1 converts pivoted skills and combines them with categories. Type
 * 2 filters a presenter's categories by a search query. Type 3 rounds a master's photo for the day
 * schedule. Any other value forwards an intent to the app's Firebase messaging service. Both
 * arguments are untyped and are cast per branch, so passing the wrong types makes call throw
 * ClassCastException.
 */
package app.booking

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.util.Log
import androidx.compose.ui.platform.f0_2
import app.calendar2.CalendarPresenter2
import app.domain.master.Master
import app.domain.salon.SalonDetails
import app.domain.salon.SalonSummary
import app.result.Optional
import app.skills.model.PivotedSkill
import app.skills.model.Skill
import app.skills.model.SkillCategory
import app.skills.select.SelectSkillsPresenterImpl
import java.util.concurrent.Callable
import format.DistanceFormatter

/**
 * type selects the branch in call. firstArg and secondArg mean different things in each branch and
 * may be null only where a branch allows it, as the bitmap does in branch 3.
 */
class BackgroundTask(private val type: Int, private val firstArg: Any?, private val secondArg: Any?) : Callable<Any?> {
    override fun call(): Any? {
        return when (this.type) {
            0 -> {
                val master = firstArg as Master
                // The salon is a new SalonDetails whose id is set to -1; only the master comes
                // from the input.
                val salon: SalonSummary = SalonDetails()
                salon.id = -1
                Pair(master, salon)
            }

            1 -> {
                val pivotedSkills = firstArg as List<PivotedSkill>
                val categories = secondArg as List<SkillCategory>
                // Every converted skill gets true in the slot after uid, and its state and
                // initialState are copied unchanged.
                val skills = pivotedSkills.map { skill ->
                    Skill(
                        skill.id,
                        skill.title,
                        skill.description,
                        skill.categoryId,
                        skill.price,
                        skill.duration,
                        skill.position,
                        skill.image,
                        // category -100 marks salon services
                        if (skill.categoryId == -100) "salon_service" else "skill",
                        skill.uid,
                        true,
                        skill.state,
                        skill.initialState
                    )
                }
                // The converted list goes to combineSkills together with the categories, and
                // whatever that returns becomes the task's result.
                DistanceFormatter.combineSkills(skills, categories)
            }

            2 -> {
                val selectSkillsPresenter = firstArg as SelectSkillsPresenterImpl<*>
                val query = secondArg as String
                // A category is kept only when its subSkills is non-null and at least one sub
                // skill matches. For example, a category with three sub skills where one matches
                // comes back holding just that one, while a category with no match is dropped.
                selectSkillsPresenter.categories.mapNotNull { category ->
                    val matching = category.subSkills?.filter { element ->
                        DistanceFormatter.matchesSkill(query, element)
                    }
                    if (matching != null && matching.isNotEmpty()) {
                        // A new category is built instead of filtering in place, so the
                        // presenter's categories keep all their sub skills.
                        SkillCategory(
                            category.id,
                            category.titleOrEmpty,
                            category.description,
                            category.uid,
                            ArrayList(matching),
                            category.attached
                        )
                    } else {
                        null
                    }
                }
            }

            3 -> {
                val bitmap = firstArg as Bitmap?
                val calendarPresenter = secondArg as CalendarPresenter2<*>
                val cornerSize = calendarPresenter.resourceManager.dayScheduleMasterImageRadius
                val rounded: Bitmap? = if (bitmap != null) {
                    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                    val paint = Paint(1)
                    // The photo is scaled without filtering to a square twice the corner radius,
                    // so a radius of 24 gives 48 by 48 pixels.
                    val scaled = Bitmap.createScaledBitmap(bitmap, cornerSize * 2, cornerSize * 2, false)
                    f0_2.d0(scaled, cornerSize, paint)
                } else {
                    null
                }
                // A missing photo still yields an Optional, holding null, so the caller always
                // receives a value.
                Optional<Bitmap?>(rounded)
            }

            else -> {
                // Forwards the intent to the app's messaging service; yields -1 on success or an error code
                val receiver = firstArg as Context
                val notification = secondArg as Intent
                ti.k_2.c
                val starter = ti.z_2.a()
                // Level 3 is Log.DEBUG, so this message is written only when debug logging is
                // enabled for the tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Starting service")
                }
                starter.d.offer(notification)
                // The target intent carries the messaging event action and is limited to this
                // app's package.
                val targetIntent = Intent("com.google.firebase.MESSAGING_EVENT")
                targetIntent.setPackage(receiver.packageName)
                // Under a lock on the starter, a class name already set there is used as it is.
                // Otherwise the intent's service is resolved, and its name is stored only when it
                // belongs to this app.
                val enforceClassname: String? = synchronized(starter) {
                    val classname = starter.a
                    if (classname != null) {
                        classname
                    } else {
                        val resolvedInfo = receiver.packageManager.resolveService(targetIntent, 0)?.serviceInfo
                        if (resolvedInfo == null) {
                            Log.e("FirebaseMessaging", "Failed to resolve target intent service, skipping classname enforcement")
                            null
                        } else if (receiver.packageName == resolvedInfo.packageName && resolvedInfo.name != null) {
                            // A relative name gets the package prefixed, so package p with name .S
                            // becomes p.S.
                            if (resolvedInfo.name.startsWith(".")) {
                                starter.a = receiver.packageName + resolvedInfo.name
                            } else {
                                starter.a = resolvedInfo.name
                            }
                            starter.a
                        } else {
                            // A service from another package is logged and not enforced, so the
                            // intent is restricted only by package.
                            Log.e("FirebaseMessaging", "Error resolving target intent service, skipping classname enforcement. Resolved service was: " + resolvedInfo.packageName + "/" + resolvedInfo.name)
                            null
                        }
                    }
                }
                if (enforceClassname != null) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Restricting intent to a specific service: " + enforceClassname)
                    }
                    targetIntent.setClassName(receiver.packageName, enforceClassname)
                }
                // The result stays -1 unless starting fails: 404 when no service matched, 401 on
                // SecurityException, and 402 on IllegalStateException, such as starting a service
                // from the background.
                var result = -1
                try {
                    val componentName: ComponentName?
                    if (starter.c(receiver)) {
                        componentName = ti.h0_2.a(receiver, targetIntent)
                    } else {
                        componentName = receiver.startService(targetIntent)
                        Log.d("FirebaseMessaging", "Missing wake lock permission, service start may be delayed")
                    }
                    if (componentName == null) {
                        Log.e("FirebaseMessaging", "Error while delivering the message: ServiceIntent not found.")
                        result = 404
                    }
                } catch (e: SecurityException) {
                    Log.e("FirebaseMessaging", "Error while delivering the message to the serviceIntent", e)
                    result = 401
                } catch (e: IllegalStateException) {
                    Log.e("FirebaseMessaging", "Failed to start service while in background: " + e)
                    result = 402
                }
                result
            }
        }
    }
}
