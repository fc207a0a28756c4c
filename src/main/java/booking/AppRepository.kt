package booking

/** The app's main repository, as the search sheet names it; written as app.booking.DataRepository. */
typealias AppRepository = app.booking.DataRepository
