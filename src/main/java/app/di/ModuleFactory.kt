package app.di

import android.content.Context
import app.repository.SkillRepositoryImpl
import app.strings.LocalizedStrings
import dagger.internal.Factory
import javax.inject.Provider

class ModuleFactory(
    private val module: Any,
    private val provider: Provider<*>,
    private val kind: Int
) : Factory<Any> {

    // Kind 0 hands out the repository as is; any other kind builds the localized strings.
    override fun get(): Any {
        return when (kind) {
            // The cast throws ClassCastException if the provider yields anything but
            // SkillRepositoryImpl.
            0 -> provider.get() as SkillRepositoryImpl
            else -> LocalizedStrings(provider.get() as Context)
        }
    }
}
