package app.api

import app.prefs.LoginPrefs
import dagger.internal.Factory
import javax.inject.Provider

/** The interceptor that sends the logged-in user's sex as the App-Type header. */
typealias UserSexInterceptor = AppTypeInterceptor

/**
 * Each get() builds a new interceptor over the login prefs that the provider hands out.
 */
class UserSexInterceptorFactory(private val prefsProvider: Provider<LoginPrefs>) : Factory<UserSexInterceptor> {

    override fun get(): UserSexInterceptor = AppTypeInterceptor(prefsProvider.get())
}
