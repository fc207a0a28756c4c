/*
 * Offers three avatar actions: take a photo, pick one from the gallery, and optionally remove the
 * current one. The chosen action is passed to an UpdateAvatarListener and the dialog then
 * dismisses itself. newInstance stores whether the remove option is shown in the arguments, and
 * onAttach reads that flag and picks the listener. On the first resume, onResume chooses the
 * dialog height from one of two dimensions according to the flag. onViewCreated shows and wires
 * the delete button only when the flag is set.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import app.ui.dismissSafely
import app.ui.setOnClickListeners
import com.selbenia.feelqueen.R
import java.lang.ref.WeakReference

class UpdateAvatarDialog : BaseDialogFragment() {

    companion object Factory {

        private const val INITIAL_VALUE: Int = 0

        /**
         * Because the flag is put in arguments, it is restored along with the fragment when it is
         * recreated.
         */
        fun newInstance(showRemove: Boolean): UpdateAvatarDialog {
            val dialog = UpdateAvatarDialog()

            val args = Bundle()
            args.putBoolean("show_remove_option", showRemove)

            dialog.arguments = args

            return dialog
        }
    }

    interface UpdateAvatarListener {
        fun onTakePhoto()
        fun onRemovePhoto()
        fun onPickFromGallery()
    }

    private val dismissOnTouchOutside: Boolean = true

    /**
     * The listener is held weakly, so the dialog does not keep it alive; once it is gone, the
     * buttons only dismiss.
     */
    private var listenerRef: WeakReference<UpdateAvatarListener>? = null
    private var showRemoveOption: Boolean = false

    override fun getLayoutResId(): Int = R.layout.fragment_upload_avatar

    override fun isWrapContentHeight(): Boolean = dismissOnTouchOutside

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val arguments = arguments

        if (arguments != null) {
            // A missing key makes getBoolean return false, which hides the remove option.
            showRemoveOption = arguments.getBoolean("show_remove_option")
        }

        if (context is UpdateAvatarListener) {
            listenerRef = WeakReference(context)
        }

        // This is assigned after the context check, so a target fragment that implements the
        // interface takes precedence over the host.
        if (targetFragment is UpdateAvatarListener) {
            listenerRef = WeakReference(targetFragment as UpdateAvatarListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDetach() {
        // Clearing the reference means any later click reaches no listener.
        listenerRef?.clear()
        super.onDetach()
    }

    override fun onResume() {
        // The height is set only while still 0, using the taller dimension when the remove button
        // is shown. getDimension returns a float in pixels, which toInt truncates.
        if (dialogHeight == INITIAL_VALUE) {
            dialogHeight = resources.getDimension(
                if (showRemoveOption)
                    R.dimen.height_update_avatar_dialog
                else
                    R.dimen.height_update_avatar_dialog_reduce
            ).toInt()
        }

        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getCachedView(R.id.imageClose)?.setOnClickListener { dismiss() }

        setOnClickListeners(takePhotoAction, getCachedView(R.id.btnTakePhoto))
        setOnClickListeners(galleryAction, getCachedView(R.id.btnFromGallery))

        // The delete button is made visible and wired only when the flag is set; otherwise its
        // visibility from the layout is left as is.
        if (showRemoveOption) {
            getCachedView(R.id.btnDelete)?.visibility = View.VISIBLE
            setOnClickListeners(removeAction, getCachedView(R.id.btnDelete))
        }
    }

    /**
     * Each action notifies the listener first, if it is still reachable, and then dismisses the
     * dialog.
     */
    private val removeAction: () -> Unit = {
        listenerRef?.get()?.onRemovePhoto()
        dismissSafely()
    }

    private val takePhotoAction: () -> Unit = {
        listenerRef?.get()?.onTakePhoto()
        dismissSafely()
    }

    private val galleryAction: () -> Unit = {
        listenerRef?.get()?.onPickFromGallery()
        dismissSafely()
    }
}
