/*
 * Offers a choice of image source in a dialog and reports the user's pick to a listener. The
 * listener is resolved when the fragment attaches and cleared on detach, so clicks after detach
 * reach nobody. Each of the three source buttons runs a lambda that calls the matching listener
 * method and then dismisses the dialog. Arguments read in onCreate decide, before the view exists,
 * whether the camera option is shown.
 */
package app.dialogs

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.core.view.isVisible
import com.selbenia.feelqueen.R
import app.ui.dismissSafely
import app.ui.setOnClickListeners

class SelectImageFragment : BaseDialogFragment() {

    var listener: OnImageSourceListener? = null

    var takePhotoEnabled: Boolean = true

    override fun isWrapContentHeight(): Boolean = true
    override fun getLayoutResId(): Int = R.layout.fragment_select_image

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context is tried first, and a target fragment that implements the interface
        // then replaces it, so the target fragment wins when both qualify; a listener assigned
        // directly beforehand is overwritten here.
        listener = context as? OnImageSourceListener
        if (targetFragment is OnImageSourceListener) listener = targetFragment as OnImageSourceListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle the field keeps whatever value it already had; with a bundle
        // that lacks the key it becomes true.
        arguments?.let { takePhotoEnabled = it.getBoolean(ARG_TAKE_PHOTO_ENABLED, true) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton?>(R.id.btnClose)?.setOnClickListener { dismissSafely() }
        setOnClickListeners(loadFromPortfolioAction, requireView().findViewById<Button?>(R.id.btnLoadFromPortfolio))
        setOnClickListeners(takePhotoAction, requireView().findViewById<Button?>(R.id.btnTakePhoto))
        setOnClickListeners(loadFromGalleryAction, requireView().findViewById<Button?>(R.id.btnLoadFromGallery))
        // Only the false case changes visibility; when the camera is enabled, both buttons keep
        // the visibility set by the layout.
        if (!takePhotoEnabled) {
            requireView().findViewById<Button?>(R.id.btnTakePhoto)?.isVisible = false
            requireView().findViewById<Button?>(R.id.btnLoadFromPortfolio)?.isVisible = true
        }
    }

    /**
     * These lambdas are properties initialized at construction, so they already exist when
     * onViewCreated passes them to setOnClickListeners.
     */
    private val loadFromPortfolioAction = {
        listener?.onLoadFromPortfolio()
        dismissSafely()
    }

    private val takePhotoAction = {
        listener?.onTakePhoto()
        dismissSafely()
    }

    private val loadFromGalleryAction = {
        listener?.onPickFromGallery()
        dismissSafely()
    }

    interface OnImageSourceListener {
        fun onLoadFromPortfolio()
        fun onPickFromGallery()
        fun onTakePhoto()
    }

    companion object {
        private const val ARG_TAKE_PHOTO_ENABLED = "take_photo_enabled"
        private const val INITIAL_VALUE = 0
    }
}
