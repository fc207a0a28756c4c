package start

import androidx.core.content.FileProvider
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass

/**
 * Base of the tests that run against the backend stand-in: each test class gets a fresh stand-in, started before
 * the application is (so the app's base-URL settings point at it), and work sent to Rx's io scheduler runs in place.
 */
abstract class BackendTest {

    companion object {
        lateinit var backend: TestBackend

        @BeforeClass @JvmStatic fun startServer() {
            backend = TestBackend().apply { start() }
        }

        @AfterClass @JvmStatic fun stopServer() = backend.stop()
    }

    /**
     * Also empties FileProvider's cache of roots, which a process keeps for good: the test before may have filled
     * it with its own temporary folders, which Robolectric makes anew for each test.
     */
    @Before
    open fun runBackgroundWorkInPlace() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        backend.runBackgroundWorkInPlace()
    }
}
