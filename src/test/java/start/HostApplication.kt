package start

import com.selbenia.feelqueen.FQApplication
import androidx.work.Configuration
import androidx.work.WorkManager
import com.squareup.picasso.Picasso

/**
 * FQApplication as the device starts it. Android creates the libraries' content providers before
 * the application's onCreate (Picasso's, which gives Picasso its context, and androidx.startup's,
 * which initializes WorkManager); Robolectric doesn't, so this does that part and then runs the
 * app's own onCreate unchanged.
 */
class HostApplication : FQApplication() {
    override fun onCreate() {
        // The sandbox keeps Picasso's singleton from one test to the next.
        try {
            Picasso.setSingletonInstance(Picasso.Builder(this).build())
        } catch (alreadySet: IllegalStateException) {
        }
        try {
            WorkManager.initialize(this, Configuration.Builder().build())
        } catch (alreadySet: IllegalStateException) {
        }
        super.onCreate()
    }
}
