package di

/** The analytics screen is injected by the activities' graph. */
typealias ReportComponent = app.di.ActivityComponent
