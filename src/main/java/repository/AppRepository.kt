package repository

/** The app's main repository, as the map search names it; written as app.booking.DataRepository. */
typealias AppRepository = app.booking.DataRepository
