package repository

/** The search map's repository, the same as [app.booking.DataRepository]. */
typealias AppRepository = app.booking.DataRepository
