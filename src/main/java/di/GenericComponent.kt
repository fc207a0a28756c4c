package di

/** The prefs the transactions and skills screens read through generic(): the activities' graph. */
typealias GenericComponent = app.di.ActivityComponent
