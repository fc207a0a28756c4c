/*
 * Bundles several unrelated callbacks into one object holding a mode and two untyped references,
 * target and payload, which each callback casts to the types it needs. The callback that runs
 * depends on where the object is registered: as an expansion listener, an Rx Function, a Task
 * Continuation or through b(). Only then() reads mode. Pairing a target or payload with the wrong
 * callback fails with ClassCastException at the cast.
 */
package app.booking

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.domain.master.Profile
import app.ui.holder2.SearchFilterViewHolder
import app.work2.ResultHandler
import com.selbenia.feelqueen.R
import net.cachapa.expandablelayout.ExpandableLayout
import ui.model.ProductFilter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import io.reactivex.functions.Function

class ActionHandler(
    private val mode: Int,
    private val target: Any?,
    private val payload: Any?
) : Function<Any?, Any>, ExpandableLayout.OnExpansionUpdateListener, fe.a_2.a_3<Any?>,
    Continuation<Any?, Any?> {
    /** The search filter holder's form: listens to its date and time section's expansion. */
    constructor(target: Any?, payload: Any?) : this(0, target, payload)


    /**
     * Any non-zero state, meaning the layout is not fully collapsed, styles the date-and-time
     * button once, guarded by isFiltered. State 0 clears the flag so the next expansion styles it
     * again.
     */
    override fun onExpansionUpdate(expansionFraction: Float, state: Int) {
        val holder = target as SearchFilterViewHolder
        val filterOptions = payload as ProductFilter
        val startDrawable = SearchFilterViewHolder.DEFAULT_STATE
        if (state != 0) {
            if (!holder.isFiltered) {
                holder.setExpandButtonState(
                    holder.itemView.findViewById<LinearLayout>(R.id.btnExpandDateTime),
                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageDateTimeDots),
                    true
                )
                holder.itemView.findViewById<LinearLayout>(R.id.btnExpandDateTime)
                    ?.setBackground(holder.getDrawableRes(R.drawable.bg_filter_item_start))
                holder.isFiltered = true
            }
        } else if (state == 0) {
            holder.isFiltered = false
            // Once collapsed, re-syncs the date-and-time section, passing the filter's code.
            holder.updateDateTimeExpansion(filterOptions.code, true)
        }
    }

    @Throws(Throwable::class)
    override fun apply(element: Any?): Any {
        val repository = target as ProfileRepository
        val profile = payload as Profile
        repository.eventRepo.updateAccount(profile)
        return Unit
    }

    /**
     * Passes the payload, cast to an Iterable, to a member of the target and returns null.
     */
    override fun b(): Any? {
        val loader = target as de.i_2
        val elements = payload as Iterable<Any>
        loader.c.h(elements)
        return null
    }

    override fun then(task: Task<Any?>): Any? {
        when (mode) {
            3 -> {
                val context = target as Context
                val intent = payload as Intent
                // task.result throws if the task failed, and the cast fails on a null or non-Int
                // result. Only a result of exactly 402 starts a further task chain; any other
                // value returns the same task. Every mode other than 3, including 0 from the
                // two-argument constructor, takes the cache branch.
                return if ((task.result as Int) == 402) {
                    ti.k_2.a(context, intent).continueWith(ResultHandler(3), MultiCallback(12))
                } else task
            }
            else -> {
                val cache = target as ti.y_2
                val key = payload as String
                // The key is removed while holding the cache's monitor, so it cannot interleave
                // with other code that synchronizes on the same object.
                synchronized(cache) {
                    cache.b.remove(key)
                    return task
                }
            }
        }
    }
}
