/*
 * Serves as the base for the app's screens. onCreate builds the dependency component, reads the
 * login prefs, picks the theme, inflates the screen's layout into a shared frame and then runs a
 * fixed chain of creation hooks. The BaseView callbacks go to the dialog helper, toasts, the
 * refresh spinner, the progress container and slide-in popups. Image selection runs from camera or
 * gallery through a permission request, then a crop screen, and ends in onImageReady.
 * circleOverlay and tempImageFile carry state between those steps. A connectivity receiver is
 * registered only between onResume and onPause and calls onNetworkRestored.
 */
package app.base

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.booking.ui.DateTimeUtils
import app.component.BaseActivityComponent
import app.di.ActivityComponent
import app.dialogs.BaseBottomSheetDialog
import app.dialogs.BaseDialogFragment
import app.dialogs.SelectImageFragment
import app.extensions.ifNetworkAvailable
import navigation.ActivityFinder
import app.feedback.evaluate.EvaluateEventFragment
import app.mvp.view.BaseView
import navigation.Navigator
import app.network.OnNetworkAvailable
import app.prefs.LoginPrefs
import app.resources.ResourceProvider
import app.salon.register.PopupShowRunnable
import app.ui.base.BaseFragment
import app.ui.dialog.AlertDialogHelper
import app.ui.dialog.ViewUpdater
import app.ui.hideKeyboard
import app.ui.showToast

import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.crop_image.CropImageActivity

import feedback.FeedbackResponse

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.URI
import java.time.format.DateTimeFormatter
import java.util.Locale

import javax.inject.Inject

import popup.PopupHolder
import popup.PopupInfo
import timber.log.Timber

abstract class BaseActivity : AppCompatActivity(),
    BaseView,
    BaseFragment.ParentListener,
    BaseDialogFragment.DialogCallback,
    BaseBottomSheetDialog.BottomSheetListener,
    EvaluateEventFragment.FeedbackListener,
    SelectImageFragment.OnImageSourceListener {

    /**
     * Maps view ids to views already found by findCachedView. Entries are only ever added here,
     * never removed.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Assigned from the application in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var activityComponent: BaseActivityComponent
    /**
     * Set to null in onDestroy, so every later call made through it with ?. does nothing.
     */
    var dialogManager: AlertDialogHelper? = null

    /**
     * Holds the popup window that onNotice shows, so that onHideKeyboard can dismiss it.
     */
    private var popupHolder: PopupHolder? = null

    /**
     * Whatever the injector puts here is replaced in onCreate by the value from the prefs
     * component, after setupComponent has run.
     */
    @Inject
    lateinit var userPrefs: LoginPrefs

    /** The same prefs under the name some screens set them by. */
    var prefs: LoginPrefs
        get() = userPrefs
        set(value) { userPrefs = value }

    /**
     * Like prefs and prefsManager, this has no field of its own: reading or writing it goes
     * straight to userPrefs.
     */
    var userSharedPrefs: LoginPrefs
        get() = userPrefs
        set(value) { userPrefs = value }

    var prefsManager: LoginPrefs
        get() = userPrefs
        set(value) { userPrefs = value }

    /** Kept by the screens that build their presenters by hand. */
    lateinit var resourceManager: ResourceProvider
    /**
     * Non-null only between onResume and onPause; the null check in onResume stops a second
     * registration.
     */
    private var networkReceiver: NetworkReceiver? = null
    /**
     * Holds the connectivity checks started by NetworkReceiver; onDestroy clears it, which
     * disposes any check still running.
     */
    private val networkChecks = CompositeDisposable()

    /**
     * Set by setBusy or setLocked before any permission request, then read much later when the
     * crop intent is built.
     */
    private var circleOverlay = false

    /**
     * Target file for the camera shot. It is saved and restored with the instance state so that it
     * survives recreation while the camera app is open, and deleted once cropping ends.
     */
    private var tempImageFile: File? = null

    /**
     * Kept so that onHideProgress can tell whether a session-expired alert is already on screen.
     */
    private var sessionDialog: Dialog? = null

    var keyboardVisible: Boolean? = null

    /**
     * A ready-made callback that ends this activity.
     */
    val finishAction: () -> Unit = { finish() }

    @SuppressLint("ResourceAsColor", "ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(this::class.java.simpleName).d("onCreate")
        // Created before any hook runs, so that the hooks can already show dialogs and toasts.
        dialogManager = AlertDialogHelper(this)
        // Throws ClassCastException if the application object is not FQApplication.
        activityComponent =
            (application as FQApplication).activityComponent
        popupHolder = PopupHolder(this)
        // Must come before the prefs lookup below, because subclasses may set up their component
        // here.
        setupComponent()
        userPrefs =
            (activityComponent as ActivityComponent).prefsComponent.loginPrefsProvider.get()
        // setTheme has to come before setupContentView: views inflated there, and the bar colors
        // resolved from colorAccent, take the theme active at that moment.
        if (userPrefs.loggedInUserSex == "king")
            setTheme(R.style.FQThemeKing)
        else
            setTheme(R.style.FQTheme)
        setupContentView()
        // This runs once here; a layout listener that a screen attaches does not run it again.
        onLayoutReady()
        // Runs after the content view exists, so every hook can look up views.
        onActivityCreated(savedInstanceState)
    }

    /**
     * Runs six hooks in a fixed order. An override that does not call super skips all of them.
     */
    open fun onActivityCreated(savedInstanceState: Bundle?) {
        onActivityCreated2(savedInstanceState)
        // The same hook under the other names that screens override.
        onCreated(savedInstanceState)
        onCreateContent(savedInstanceState)
        onScreenCreated(savedInstanceState)
        setupViews()
        onPostLoad()
    }

    open fun onCreated(savedInstanceState: Bundle?) {}
    open fun onCreateContent(savedInstanceState: Bundle?) {}
    open fun onScreenCreated(savedInstanceState: Bundle?) {}
    open fun setupViews() {}
    open fun onPostLoad() {}

    /** The hook most screens override; called from [onActivityCreated]. */
    open fun onActivityCreated2(savedInstanceState: Bundle?) {
    }

    /**
     * Sets the shared base layout and inflates the screen's own layout into frame_content. Because
     * a parent is passed, the result is attached there. Both system bars take the colorAccent
     * value resolved in the current theme; TypedValue.data holds the color when the attribute
     * resolves to a color literal.
     */
    open fun setupContentView() {
        setContentView(R.layout.activity_base)
        LayoutInflater.from(this).inflate(getLayoutId(), findViewById<View>(R.id.frame_content) as FrameLayout)
        window.navigationBarColor = TypedValue().also {
            theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, it, true)
        }.data
        window.statusBarColor = TypedValue().also {
            theme.resolveAttribute(com.stripe.android.R.attr.colorAccent, it, true)
        }.data
    }

    /**
     * Root that the one-shot layout listener watches; onDestroy uses it to detach the listener.
     */
    private var layoutRoot: ViewGroup? = null
    /**
     * Once true, later attachLayoutListener calls are ignored, even with a different root.
     */
    private var layoutListenerAttached = false
    /**
     * A global layout listener fires on every layout pass; onLayoutReady already ran in onCreate and
     * changes the layout itself, so the listener removes itself at the first pass.
     */
    private val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            layoutRoot?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Only the first call counts. A null root still sets the flag, so no listener is ever added
     * after that.
     */
    fun attachLayoutListener(root: ViewGroup?) {
        if (!layoutListenerAttached) {
            layoutRoot = root
            root?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
            layoutListenerAttached = true
        }
    }

    /**
     * Called once in onCreate, right after the content view is set and before the creation hooks.
     */
    open fun onLayoutReady() {
    }

    /**
     * The default runs inject(); an override that skips super also skips inject.
     */
    open fun setupComponent() {
        inject()
    }

    /** The component step under the name some screens override. */
    open fun inject() {}

    /**
     * JvmName avoids a clash with the getter that the activityComponent property already generates
     * under the JVM name getActivityComponent.
     */
    @JvmName("activityComponentOf") fun getActivityComponent(): BaseActivityComponent = activityComponent
    fun getComponent(): BaseActivityComponent = activityComponent
    fun component(): BaseActivityComponent = activityComponent

    /**
     * Layout resource that setupContentView inflates into frame_content.
     */
    abstract fun getLayoutId(): Int

    /**
     * A miss that finds nothing is not stored, so ids absent from the layout are searched again on
     * every call.
     */
    open fun findCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    fun findCachedViewById(viewId: Int): View? = findCachedView(viewId)

    /** The drawable with this resource id, in this screen's theme. */
    fun Int.drawable(): android.graphics.drawable.Drawable? = ContextCompat.getDrawable(this@BaseActivity, this)

    /**
     * Makes the progress container visible; the message argument is not read.
     */
    override fun showToast(message: String?) {
        findCachedView(R.id.containerProgressBar)?.visibility = View.VISIBLE
    }

    /**
     * Hides the progress container shown by showToast.
     */
    override fun hideDialog() {
        findCachedView(R.id.containerProgressBar)?.visibility = View.GONE
    }

    /**
     * Passes everything to the dialog helper; after onDestroy the helper is null and nothing
     * appears.
     */
    final override fun showConfirm(
        message: CharSequence,
        textPositiveButton: String?,
        actionPositive: Runnable?,
        textNegativeButtonResId: String?,
        actionNegative: Runnable?
    ) {
        dialogManager?.showAlert(
            message,
            textPositiveButton,
            actionPositive,
            textNegativeButtonResId,
            actionNegative
        )
    }

    /** A confirm dialog with its texts and actions named. */
    fun showConfirm(
        text: CharSequence,
        confirmText: String?,
        action: (() -> Unit)?,
        dismissText: String?,
        dismissAction: (() -> Unit)?
    ) {
        // Wraps each lambda in a Runnable; a null lambda stays null, so that button gets no
        // action.
        dialogManager?.showAlert(text, confirmText, action?.let { Runnable(it) }, dismissText, dismissAction?.let { Runnable(it) })
    }

    /** The confirm dialog with its buttons named positive and negative. */
    fun showConfirm(
        message: String,
        positiveTitle: String?,
        onPositive: Runnable?,
        negativeTitle: String?,
        onNegative: Runnable?
    ) {
        // The cast makes the call pick the CharSequence overload. Without it the call would match
        // this String overload again and recurse.
        showConfirm(message as CharSequence, positiveTitle, onPositive, negativeTitle, onNegative)
    }

    /** The gallery pick, cropped as a circle when [circle] is set (the same as [setLocked]). */
    fun openGallery(circle: Boolean) = setLocked(circle)

    /** The camera shot, cropped as a circle when [circle] is set (the same as [setBusy]). */
    fun openCamera(circle: Boolean) = setBusy(circle)

    /** An alert with one button. */
    fun showAlert(message: CharSequence, okText: String?, onOk: () -> Unit) {
        // One-button alert: the negative text and action are both null.
        dialogManager?.showAlert(message, okText, Runnable(onOk), null, null)
    }

    /**
     * With a CharSequence message and a Runnable, this resolves to the final showConfirm, with no
     * negative button.
     */
    fun showSimpleDialog(
        message: CharSequence,
        textPositiveButtonResId: String,
        action: Runnable?
    ) {
        // The negative button text and action are both null, so only one button is shown.
        showConfirm(message, textPositiveButtonResId, action, null, null)
    }

    /**
     * Dismisses the helper's dialog on the UI thread, as long as the helper's activity reference
     * still yields an activity.
     */
    override fun onFinish() {
        dialogManager?.let { helper ->
            helper.activityRef.get()?.runOnUiThread { helper.dismissDialog() }
        }
    }

    /**
     * Shows the helper's progress dialog with this text, posted to the UI thread.
     */
    override fun showText(text: String?) {
        dialogManager?.let { helper ->
            helper.activityRef.get()?.let { activity ->
                activity.runOnUiThread { helper.showProgress(activity, text) }
            }
        }
    }

    /**
     * Does nothing when there is no progress dialog, or when the helper's activity reference is
     * empty.
     */
    fun hideProgressDialog() {
        dialogManager?.let { helper ->
            val activity = helper.activityRef.get()
            if (activity != null && helper.progressDialog != null) {
                activity.runOnUiThread(ViewUpdater(0, helper, true))
            }
        }
    }

    /**
     * Shown as a long error toast.
     */
    override fun showMessage(message: CharSequence) {
        showError(message)
    }

    override fun showSuccess(message: CharSequence) {
        // A three-argument call cannot match the one-argument member showToast, so it resolves to
        // the imported app.ui.showToast.
        showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER)
    }

    /**
     * Same as showSuccess: a short toast centered on screen.
     */
    override fun showInfo(message: CharSequence) {
        showSuccess(message)
    }

    /**
     * Shows a long toast on the UI thread through the helper's activity, so after onDestroy it
     * shows nothing.
     */
    final override fun showError(message: CharSequence) {
        dialogManager?.let { helper ->
            helper.activityRef.get()?.let { activity ->
                activity.runOnUiThread { Toast.makeText(activity, message, Toast.LENGTH_LONG).show() }
            }
        }
    }

    override fun showEmpty() {
    }

    override fun onLoadFromPortfolio() {
    }

    override fun showRetry() {
    }

    /**
     * Starts the swipe-refresh spinner, if the layout has one.
     */
    final override fun hideEmpty() {
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = true
    }

    /**
     * Stops the swipe-refresh spinner started by hideEmpty.
     */
    override fun dismiss() {
        (findCachedView(R.id.swipeRefreshLayout) as SwipeRefreshLayout?)?.isRefreshing = false
    }

    /**
     * Opens the URL only when ifNetworkAvailable() returns non-null.
     */
    fun openLink(url: String) {
        if (ifNetworkAvailable() != null) {
            Navigator.openUrl(this, url)
        }
    }

    /**
     * Opens the login screen only when the network check returns non-null, and finishes this
     * activity in either case.
     */
    final override fun onShowProgress() {
        if (ifNetworkAvailable() != null) {
            Navigator.openLogin(this, true)
        }

        finish()
    }

    /**
     * Shows at most one session-expired alert at a time, and none once finishing. Pressing OK
     * finishes the activity.
     */
    override fun onHideProgress() {
        if (sessionDialog?.isShowing != true && !isFinishing)
            sessionDialog =
                dialogManager?.showAlert(
                    getString(R.string.error_session_expired),
                    getString(R.string.generic_ok_action),
                    Runnable { finish() },
                    null,
                    null
                )
    }

    /**
     * Builds a focusable full-width popup from custom_popup_info. The image is shown only when
     * imageId is set and hidden otherwise. The window is stored in the holder at once, but showing
     * it is posted to mainContainer, so with no mainContainer it is stored and never shown.
     */
    final override fun onNotice(popup: PopupInfo) {
        if (isFinishing)
            return

        popupHolder?.let {
            val rootView = findCachedView(R.id.mainContainer) as CoordinatorLayout?
            val layoutInflater =
                it.activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            val customView = layoutInflater?.inflate(
                R.layout.custom_popup_info,
                null
            )
            if (customView != null) {
                val popupWindow = PopupWindow(
                    customView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
                )
                popupWindow.animationStyle = R.style.VerticalSlidePopupWindowAnimation
                it.popupWindow = popupWindow
                popup.imageId?.also { imageId ->
                    customView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image)?.visibility =
                        View.VISIBLE
                    customView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image)?.setImageResource(
                        imageId
                    )
                }
                    ?: run { customView.findViewById<AppCompatImageView>(com.stripe.android.R.id.image)?.visibility = View.GONE }
                customView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = popup.title
                customView.findViewById<AppCompatTextView>(R.id.tvMessage)?.text = popup.message
                rootView?.post(
                    PopupShowRunnable(
                        popupWindow,
                        customView,
                        it,
                        1
                    )
                )
            }
        }
    }

    /**
     * Hides the soft keyboard for the focused view; with no focused view, nothing happens.
     */
    final override fun onNavigateBack() {
        currentFocus?.let { hideKeyboard(this, it) }
    }

    /**
     * Dismisses the popup opened by onNotice and clears it from the holder, so a second call does
     * nothing.
     */
    final override fun onHideKeyboard() {
        popupHolder?.let {
            it.popupWindow?.dismiss()
            it.popupWindow = null
        }
    }

    /**
     * Called when the network connection is restored.
     */
    open fun onNetworkRestored() {
        /* nothing */
    }

    /**
     * Asks the user to log in; the login button runs LoginPopupRunnable with the given flags, tab
     * and event id.
     */
    final override fun onTabChanged(
        isAuthorized: Boolean,
        tabIndex: Int?,
        idEvent: Int?
    ) {
        showConfirm(
            getString(R.string.to_use_functional_auth_required),
            getString(R.string.generic_login_action),
            LoginPopupRunnable(this, isAuthorized, tabIndex, idEvent),
            getString(R.string.generic_cancel_action),
            null
        )
    }

    /**
     * Hides the keyboard through onNavigateBack.
     */
    open fun hideProgress() {
        onNavigateBack()
    }

    /**
     * Opens the image source chooser; the user's choice comes back through onTakePhoto or
     * onPickFromGallery.
     */
    open fun selectImage() {
        showImageSourceDialog()
    }

    open fun onReloadRequested() {
    }

    open fun onPreload() {
    }

    override fun onFeedbackSubmitted(feedback: FeedbackResponse) {

    }

    /**
     * Starts the camera flow with a non-circular crop.
     */
    override fun onTakePhoto() {
        setBusy(false)
    }

    /**
     * Starts the camera flow. If permission is already granted the camera opens at once; otherwise
     * the request's answer resumes in onRequestPermissionsResult under PERMISSION_REQUEST_CAMERA.
     */
    final override fun setBusy(circle: Boolean) {
        circleOverlay = circle
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera()
        } else {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.CAMERA
                ),
                PERMISSION_REQUEST_CAMERA
            )
        }
    }

    /**
     * Creates an empty file named "JPEG_" plus the day in dd_MM_yyyy form, then a unique part
     * added by createTempFile, ending in .jpg. So two shots on one day still get different files.
     * If the external pictures dir is null, createTempFile uses the system temp directory.
     * Creation failures surface as IOException.
     */
    @Throws(IOException::class)
    fun createImageFile(): File

    {
        val timeStamp =
            DateTimeUtils.now().format(DateTimeFormatter.ofPattern("dd_MM_yyyy", Locale.getDefault()))
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,
            ".jpg",
            storageDir
        )
    }

    /**
     * Starts the gallery flow with a non-circular crop.
     */
    override fun onPickFromGallery() {
        setLocked(false)
    }

    /**
     * Either permission is enough to pick at once. Otherwise both are requested, and the answer
     * resumes under PERMISSION_REQUEST_GALLERY.
     */
    final override fun setLocked(circle: Boolean) {
        circleOverlay = circle
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_MEDIA_IMAGES
            ) == PackageManager.PERMISSION_GRANTED)
            pickFromGallery()
        else
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_MEDIA_IMAGES
                ),
                PERMISSION_REQUEST_GALLERY
            )
    }

    /**
     * Receives the cropped image both decoded and as JPEG bytes at quality 100.
     */
    open fun onImageReady(bitmap: Bitmap?, byteArray: ByteArray?) {
        /* Nothing */
    }

    /**
     * Chains the image steps. A gallery or camera result opens the crop screen with the same
     * circleOverlay. A crop result reads the saved image back, hands it to onImageReady and
     * deletes the camera temp file. Cancelled or failed results at the first two steps just stop
     * the flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_GALLERY -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    if (data != null) {
                        val cropIntent = Intent(this, CropImageActivity::class.java)
                        // The picked image's URI; if it is null, the crop screen gets a null
                        // image_path.
                        val selectedImageUri: Uri? = data.data
                        cropIntent.putExtra("image_path", selectedImageUri?.toString())
                        cropIntent.putExtra("circle_overlay", circleOverlay)
                        startActivityForResult(cropIntent, REQUEST_CODE_CROP)
                    }
                }
            }

            REQUEST_CODE_CAMERA -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    val cropIntent = Intent(this, CropImageActivity::class.java)
                    // Uses the file that launchCamera set or that onRestoreInstanceState restored.
                    cropIntent.putExtra("image_path", Uri.fromFile(tempImageFile).toString())
                    cropIntent.putExtra("circle_overlay", circleOverlay)
                    startActivityForResult(cropIntent, REQUEST_CODE_CROP)
                }
            }

            REQUEST_CODE_CROP -> {
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The crop screen returns a file name, not a path; openFileInput resolves it
                    // inside this app's private files directory.
                    val imageName = data?.getStringExtra("image_name")
                    try {
                        // A missing file throws FileNotFoundException, an IOException, which the
                        // catch below logs; onImageReady is then not called.
                        val fis: FileInputStream = openFileInput(imageName)
                        // use closes the stream after decoding, so the later close call acts on a
                        // stream that is already closed.
                        val bitmap: Bitmap = fis.use { BitmapFactory.decodeStream(it) }
                        val out = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        val byteArray = out.toByteArray()
                        fis.close()
                        onImageReady(bitmap, byteArray)
                        // For a gallery pick the temp file may be null, and then nothing is
                        // deleted.
                        tempImageFile?.delete()
                    } catch (e: IOException) {
                        Timber.e(e)
                    }
                } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                    // A cancelled crop also drops the camera file, so no stale shot is left
                    // behind.
                    tempImageFile?.delete()
                }
            }
        }
    }

    /**
     * Does nothing if no app handles the capture intent. tempImageFile is overwritten even when
     * file creation fails and it becomes null. The FileProvider authority must match a provider
     * declared by the app, or getUriForFile throws.
     */
    fun launchCamera() {
        val pictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (pictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            val photoFile: File? = try {
                createImageFile()
            } catch (ex: IOException) {
                Timber.e(ex)
                null
            }
            tempImageFile = photoFile
            // Continue only if the File was successfully created
            photoFile?.also {
                pictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this,
                        "com.selbenia.feelqueen.provider", it))
                startActivityForResult(pictureIntent, REQUEST_CODE_CAMERA)
            }
        }

    }

    /**
     * Runs only when ifNetworkAvailable() returns non-null. The request code routes the result to
     * onActivityResult's gallery branch.
     */
    fun pickFromGallery() {
        if (ifNetworkAvailable() != null) {
            var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            // Fall back to the document picker when no gallery app can handle the pick intent
            if (intent.resolveActivity(packageManager) == null) {
                intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                intent.type = "image/*"
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
            ActivityFinder.startActivity(intent, this, REQUEST_CODE_GALLERY)
        }
    }

    /**
     * take_photo_enabled set to true asks the chooser to offer the camera option as well.
     */
    fun showImageSourceDialog() {
        // Instantiate the dialog box
        val dialog = SelectImageFragment()
        val arguments = Bundle()
        arguments.putBoolean("take_photo_enabled", true)
        dialog.arguments = arguments
        dialog.show(supportFragmentManager, "select_image")
    }

    open fun onPermissionGranted() {
    }

    /**
     * Counts as granted if any requested permission was granted; in the gallery case either of the
     * two is enough. An empty result, as from a cancelled request, counts as denied.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val gained = if (grantResults.isNotEmpty()) {
            grantResults.any { PackageManager.PERMISSION_GRANTED == it }
        } else false

        when (requestCode) {
            PERMISSION_REQUEST_GALLERY -> if (gained) pickFromGallery()
            PERMISSION_REQUEST_CAMERA -> if (gained) launchCamera()
            // Code reserved for screens that request their own permissions; they react in
            // onPermissionGranted.
            PERMISSION_REQUEST_CODE -> if (gained) onPermissionGranted()
        }
    }

    override fun onFeedbackResponse(feedback: FeedbackResponse) {

    }

    /**
     * Stores null when no camera file exists; onRestoreInstanceState then leaves tempImageFile
     * untouched.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("file_uri", tempImageFile?.toURI())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the URI saved under file_uri by onSaveInstanceState.
        val uri: URI? = savedInstanceState.getSerializable("file_uri") as URI?
        if (uri != null) {
            tempImageFile = File(uri)
        }
    }

    override fun onResume() {
        // Guards against a second registration, which would leave a receiver that is never
        // unregistered.
        if (networkReceiver != null) {
            Timber.d("Can't register network receiver which already has been registered.")
        } else {
            networkReceiver = NetworkReceiver()
            // Listens for a custom action; NetworkReceiver expects a boolean "connected" extra on
            // it.
            registerReceiver(networkReceiver, IntentFilter(IntentFilter("com.selbenia.feelqueen.CONNECTIVITY_CHANGE")))
            Timber.d("Register network receiver")
        }
        super.onResume()
    }

    override fun onPause() {
        networkReceiver?.let {
            // Unregisters and clears the field, so that the next onResume registers a fresh
            // receiver.
            unregisterReceiver(it)
            networkReceiver = null
            Timber.d("Unregister network receiver")

        } ?: run {
            Timber.d("Can't unregister network receiver which already is NULL.")
        }
        super.onPause()
    }

    /**
     * On a broadcast with connected=true, runs the OnNetworkAvailable check on an IO thread and
     * delivers the result on the main thread. onNetworkRestored is called only when the check
     * returns true; errors are only logged. Each check is added to networkChecks so that onDestroy
     * can dispose it.
     */
    inner class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if (intent.getBooleanExtra("connected", false)) {
                networkChecks.add(Single.fromCallable(OnNetworkAvailable(4))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ hasConnection ->
                        if (hasConnection) {
                            Timber.d("restoreNetworkConnection")
                            onNetworkRestored()
                        }
                    }, { e -> Timber.e(e) }))
            }
        }
    }

    override fun onStop() {
        // Hides the keyboard before the screen stops.
        onNavigateBack()
        super.onStop()
    }

    override fun onDestroy() {
        // After this, every dialog and toast call made through dialogManager does nothing.
        dialogManager = null
        networkChecks.clear()
        val root = layoutRoot
        if (layoutListenerAttached) {
            // Detaches the layout listener if the first layout pass never removed it.
            root?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
            layoutListenerAttached = false
        }
        // Calls onPickFromGallery on the screen's presenter, if there is one, before the activity
        // goes away.
        providePresenter()?.onPickFromGallery()
        Timber.tag(this::class.java.simpleName).d("onDestroy")
        super.onDestroy()
    }

    /**
     * May return null; onDestroy then skips the presenter call.
     */
    abstract fun providePresenter(): BasePresenter<out BaseView>?

    companion object {

        // The three request codes must stay distinct, because onActivityResult routes results by
        // them.
        const val REQUEST_CODE_CAMERA: Int = 150

        const val REQUEST_CODE_GALLERY: Int = 151

        const val REQUEST_CODE_CROP: Int = 152

        // The permission codes must also stay distinct, because onRequestPermissionsResult routes
        // by them.
        const val PERMISSION_REQUEST_GALLERY: Int = 201

        const val PERMISSION_REQUEST_CAMERA: Int = 203

        const val PERMISSION_REQUEST_CODE: Int = 301

    }

    /** An alert with one button that runs [onOk]. */
    fun showDefaultDialog(message: CharSequence, okText: String?, onOk: Runnable?) {
        // One-button alert; a null onOk gives a button with no action.
        dialogManager?.showAlert(message, okText, onOk, null, null)
    }
}

/** The cached view lookup, typed as the caller reads the view. */
@Suppress("UNCHECKED_CAST")
fun <T : View?> BaseActivity.findCachedView(viewId: Int): T? = findCachedView(viewId) as T?
