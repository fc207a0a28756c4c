package app.di

import android.content.Context

/** Hands out the application context of the context given. */
object AppContextProvider {

    @JvmStatic
    fun provide(context: Context): Context = context.applicationContext
}
