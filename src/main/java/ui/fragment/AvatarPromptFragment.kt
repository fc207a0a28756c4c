/*
 * Shows a dialog asking the user to add a profile photo, and passes avatar and apply taps to a
 * listener chosen in onAttach. Apply and remind-later each add one to the stored
 * "logged_user_count" and then dismiss the dialog. onViewCreated wires the clicks, shows a
 * non-empty "avatar" argument through loadAvatar, and hides remind-later once the count passes
 * two.
 */
package ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.booking.ui.ImageLoader
import app.dialogs.BaseDialogFragment
import app.prefs.LoginPrefs
import app.prefs.getIntValueFromUserPrefs
import app.prefs.saveIntValueToUserPrefs
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_force_add_photo.*
import javax.inject.Inject

class AvatarPromptFragment : BaseDialogFragment() {
    interface AvatarPromptListener {
        fun onAvatarTap()
        fun onApply()
    }

    var listener: AvatarPromptListener? = null

    @Inject
    lateinit var userPrefsManager: LoginPrefs

    override fun isWrapContentHeight(): Boolean = true
    override fun getLayoutResId(): Int = R.layout.fragment_force_add_photo

    private val avatarTapAction: () -> Unit = {
        listener?.onAvatarTap()
    }

    /**
     * Does the same counter step as remindLaterAction, plus the listener call. For example, a
     * stored count of 2 becomes 3, so the next prompt has no remind-later button.
     */
    private val applyAction: () -> Unit = {
        listener?.onApply()

        userPrefsManager.saveIntValueToUserPrefs("logged_user_count", userPrefsManager.getIntValueFromUserPrefs("logged_user_count") + 1)
        dismissSafely()
    }

    val remindLaterAction: () -> Unit = {
        userPrefsManager.saveIntValueToUserPrefs("logged_user_count", userPrefsManager.getIntValueFromUserPrefs("logged_user_count") + 1)
        dismissSafely()
    }

    /**
     * Loads path with Picasso only when the image view exists. The add-avatar group is hidden
     * either way, and viewAddAvatar is read as non-null, so the view must already be created.
     */
    fun loadAvatar(path: String) {
        val imageView: CircleImageView? = image
        if (imageView != null) {
            FQApplication.getPicasso()
                    .load(path)
                    .into(imageView, ImageLoader(imageView, null))
        }
        val groupAddAvatar: ConstraintLayout = viewAddAvatar
        groupAddAvatar.visibility = View.GONE
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // userPrefsManager is set only when a component is available, yet onViewCreated and the
        // click actions read it. So the component must exist before the view is built.
        val appComponent = fragmentComponent?.appComponent

        if (appComponent != null) {
            userSharedPrefs = appComponent.userPrefsProvider.get()
            userPrefsManager = appComponent.userPrefsProvider.get()
        }
        listener = if (context is AvatarPromptListener) {
            context
        } else {
            null
        }

        // A target fragment that implements the interface replaces the hosting context as
        // listener.
        when (val target = targetFragment) {
            is AvatarPromptListener -> {
                listener = target
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        // Cleared so that actions running after detach reach no listener.
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setOnClickListeners(applyAction,
                btnApply)

        setOnClickListeners(avatarTapAction,
                viewAddAvatar)

        setOnClickListeners(remindLaterAction,
                btnRemindLater)

        val args = arguments
        if (args != null) {
            val avatar = args.getString("avatar")
            // Null and empty values both skip loading, so the add-avatar group stays visible.
            if (!avatar.isNullOrEmpty()) {
                loadAvatar(args.getString("avatar")!!)
            }
        }
        // After more than two prompts the user can no longer postpone adding a photo
        if (userPrefsManager.getIntValueFromUserPrefs("logged_user_count") > 2) {
            btnRemindLater.visibility = View.GONE
        }
    }
}
