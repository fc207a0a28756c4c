package advert

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.advert.AdvertOption
import com.selbenia.feelqueen.ui.activities.advert_new.NewAdvertActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.BackendTest

/** E2: a master fills the advert form (photo, type, text) and sends it; the server then holds the advert. */
@RunWith(RobolectricTestRunner::class)
class CreateAdvertTest : BackendTest() {

    @Test
    fun aMasterCreatesAnAdvertFromTheForm() {
        val component = FQApplication.appComponent
        val userId = backend.logIn("+79990003344", "Maria", "Ivanova", master = true)

        val form = Robolectric.buildActivity(NewAdvertActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        form.onImageReady(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), byteArrayOf(1, 2, 3, 4))
        form.onOptionSelected(form.presenter.getState().advertTypes.indexOf(AdvertOption.DISCOUNT))
        form.findViewById<EditText>(R.id.editDescription).setText("  Minus 20% on manicure this week  ")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.findViewById<View>(R.id.btnCreateAd).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val held = component.advertService.searchAdvertsPaged(null, null, true, false, null, null, null, userId, null, 20, 1)
            .blockingGet()
        assertEquals(1, held.size)
        assertEquals("Minus 20% on manicure this week", held[0].text)
        assertEquals(AdvertOption.DISCOUNT.id, held[0].typeId)
    }
}
