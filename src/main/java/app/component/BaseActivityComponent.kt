package app.component

/** The component every activity receives: the activities' graph. */
typealias BaseActivityComponent = app.di.ActivityComponent
