package app.booking

/** The app's main repository, as the search screens name it; written as DataRepository. */
typealias AppRepository = DataRepository
