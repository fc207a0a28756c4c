package clientprofile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import app.di.AppComponent
import app.dialogs.AvatarRequirementsDialog
import app.dialogs.UpdateAvatarDialog
import app.panels.MasterProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.ui.activities.crop_image.CropImageActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/**
 * A master taps her photo on the Profile tab and picks "Take photo", then "From gallery", each with Ok on the
 * requirements sheet: the camera, then the gallery opens; the picked image is cropped, and it becomes her avatar on
 * the server and on the profile. The manifest declares what the avatar, chat and tutorial screens ask for.
 */
@RunWith(RobolectricTestRunner::class)
class ChangeAvatarTest : BackendTest() {

    private fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun aMasterPicksANewAvatarFromTheGallery() {
        val master = backend.logIn("+79991040501", "Olga", "Master", master = true)
        val component = FQApplication.appComponent
        component.loginPrefsProvider.get().putString("logged_in_user_sex", "queen")
        assertTrue(AppComponent.userRepository(component).getAccountSummary(master).blockingGet().avatar.isNullOrBlank())
        val main = backend.openMainScreen()
        // a device refuses at once what the manifest doesn't declare (for its SDK): the avatar's camera and gallery,
        // the chat's call and the tutorial's location and notifications
        val declared = main.packageManager.getPackageInfo(main.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        assertTrue(declared.joinToString(), declared.toList().containsAll(listOf(Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS)))
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "Camera" } })
        idle(11)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_profile
        idle()
        val profile = main.supportFragmentManager.findFragmentByTag("profile_master") as MasterProfileFragment
        /** Photo, then [source] on the sheet, then Ok on the requirements: the picker it starts. */
        fun choose(source: Int): Intent {
            profile.requireView().findViewById<View>(R.id.imageProfile).performClick()
            idle()
            val sheet = profile.parentFragmentManager.findFragmentByTag("update_avatar") as UpdateAvatarDialog
            sheet.requireView().findViewById<View>(source).performClick()
            idle()
            val requirements = profile.parentFragmentManager.findFragmentByTag("avatar_requirement") as AvatarRequirementsDialog
            while (shadowOf(main).nextStartedActivity != null) Unit
            requirements.requireView().findViewById<View>(R.id.btnOk).performClick()
            idle()
            return shadowOf(main).nextStartedActivity
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(R.id.btnTakePhoto).action)

        val gallery = choose(R.id.btnFromGallery)
        assertTrue(gallery.action, gallery.action in listOf(Intent.ACTION_PICK, Intent.ACTION_OPEN_DOCUMENT))
        val picked = File(main.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val cropIntent = shadowOf(main).nextStartedActivity
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropIntent).setup().get()
        crop.findViewById<View>(R.id.btnCrop).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).resultIntent)
        idle()

        // the image is uploaded by the profile and by the main screen (MainActivity.onImageReady), each as a new one
        val avatar = AppComponent.userRepository(component).getAccountSummary(master).blockingGet().avatar
        assertTrue("$avatar", avatar!!.contains("/images/"))
        assertTrue("${profile.presenter.master?.avatar}", profile.presenter.master?.avatar!!.contains("/images/"))
    }
}
