package base

import android.app.Application

/**
 * The application class FQApplication builds on; it adds nothing to Application.
 */
open class BaseApplication : Application()
