/*
 * Dagger module that holds the Application passed in at construction.
 */
package app.di

import android.app.Application
import dagger.Module

@Module
class ApplicationModule(val application: Application)
