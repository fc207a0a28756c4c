/*
 * Bottom sheet that offers three actions for a master and shows the master's name and avatar.
 * onCreate reads the arguments and onViewCreated wires the views. Each action passes masterId to
 * the listener and then closes the sheet. The listener is the target fragment if it implements the
 * callback, otherwise the activity; with neither, the actions only close the sheet. Views come
 * through a per-view cache that is emptied when the view is destroyed.
 */
package app.dialogs

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.platform.f0_2
import androidx.core.content.ContextCompat
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Bottom sheet with options for a master in the calendar.
 *
 * Options:
 * - Create event
 * - Quick disable working time
 * - Edit working timetable
 */
class MasterOptionsDialogFragment : BaseBottomSheetDialog() {

    private var masterId: Int? = null
    private var masterName: String? = null
    private var masterAvatar: String? = null

    private var callback: MasterOptionsCallback? = null
    override fun layoutResId(): Int = R.layout.bottom_sheet_calendar_master_options

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? MasterOptionsCallback
        // The target fragment overrides the activity when it implements the callback.
        if (targetFragment is MasterOptionsCallback)  {
            callback = targetFragment as? MasterOptionsCallback
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 when the key is absent, so masterId stays null only when there are no
            // arguments at all.
            masterId = it.getInt(KEY_MASTER_ID)
            masterName = it.getString(KEY_MASTER_NAME)
            masterAvatar = it.getString(KEY_MASTER_AVATAR)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Cleared so the sheet keeps no reference to a detached host.
     */
    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners({ dismissSafely() }, findView(R.id.imageClose) as AppCompatImageView?)

        setOnClickListeners({
            callback?.onCreateEvent(masterId)
            dismissSafely()
        }, findView(R.id.tvCreateEvent) as AppCompatTextView?)

        setOnClickListeners({
            callback?.onQuickDisable(masterId)
            dismissSafely()
        }, findView(R.id.tvQuickDisableWorkingTime) as AppCompatTextView?)

        setOnClickListeners({
            callback?.onEditTimetable(masterId)
            dismissSafely()
        }, findView(R.id.tvEditWorkingTimetable) as AppCompatTextView?)

        val profileImage = findView(R.id.imageMasterProfile) as CircleImageView?
        val placeholderContext: Context = context ?: FQApplication.instance
        // The placeholder is loaded with the application instance when the fragment has no
        // context. If AppCompatResources throws NotFoundException, ContextCompat tries the same
        // resource.
        val placeholder: Drawable? = try {
            AppCompatResources.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        } catch (e: Resources.NotFoundException) {
            ContextCompat.getDrawable(placeholderContext, R.drawable.ic_blank_profile_46)
        }
        f0_2.B0(f0_2.J1, profileImage, masterAvatar, placeholder, false, null, 24)

        (findView(R.id.tvMasterName) as AppCompatTextView?)?.text = masterName
    }

    interface MasterOptionsCallback {
        fun onCreateEvent(masterId: Int?)
        fun onQuickDisable(masterId: Int?)
        fun onEditTimetable(masterId: Int?)
    }

    companion object {
        private const val KEY_MASTER_ID = "master_id"
        private const val KEY_MASTER_NAME = "master_name"
        private const val KEY_MASTER_AVATAR = "master_avatar"
    }

    /**
     * Holds only views that were found; clearViews empties it from onDestroyView, so no cached
     * view outlives its hierarchy.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Returns the cached view first; otherwise it searches the current view and caches the result
     * only when found. It returns null while there is no view.
     */
    override fun findView(viewId: Int): View? {
        return viewCache[viewId] ?: view?.findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }
}
