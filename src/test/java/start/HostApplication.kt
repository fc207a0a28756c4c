package start

import com.selbenia.feelqueen.FQApplication
import com.squareup.picasso.Picasso

/**
 * FQApplication as the device starts it. Android creates the manifest's content providers before
 * the application's onCreate, Picasso's among them; Robolectric doesn't, so this does that part
 * (Picasso gets its context) and then runs the app's own onCreate unchanged.
 */
class HostApplication : FQApplication() {
    override fun onCreate() {
        // The sandbox keeps Picasso's singleton from one test to the next.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (alreadySet: IllegalStateException) {
        }
        super.onCreate()
    }
}
