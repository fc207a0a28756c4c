package booking

/** The search sheet's repository, the same as [app.booking.DataRepository]. */
typealias AppRepository = app.booking.DataRepository
