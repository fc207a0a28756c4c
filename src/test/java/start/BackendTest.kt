package start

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

    @Before
    open fun runBackgroundWorkInPlace() = backend.runBackgroundWorkInPlace()
}
