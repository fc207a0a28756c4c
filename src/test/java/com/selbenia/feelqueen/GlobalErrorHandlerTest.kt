/*
 * Checks that an error passed to RxJavaPlugins.onError ends up in Timber under the handler's
 * message.
 */
package com.selbenia.feelqueen

import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.io.IOException

/** An Rx error nobody can take any more reaches the app's log through the handler FQApplication sets. */
@RunWith(RobolectricTestRunner::class)
class GlobalErrorHandlerTest {

    /**
     * Holds each log call's first message line and its throwable.
     */
    private val logged = mutableListOf<Pair<String?, Throwable?>>()

    /**
     * Removes the tree after the test, so later tests do not log into this list.
     */
    @After
    fun uproot() = Timber.uprootAll()

    @Test
    fun anUndeliverableErrorIsLogged() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logged += message.lineSequence().first() to t
            }
        })
        val offline = IOException("offline")

        RxJavaPlugins.onError(offline)

        assertEquals("Global Error Handler", logged.single().first)
        // RxJava wraps an error that can't be delivered before it reaches the handler, so the
        // original error is the cause of what gets logged.
        assertEquals(offline, logged.single().second?.cause)
    }
}
