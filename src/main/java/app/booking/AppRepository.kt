package app.booking

/** The search screens' repository: the search settings, requests and skills of [DataRepository]. */
typealias AppRepository = DataRepository
