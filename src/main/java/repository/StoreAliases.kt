package repository

/** The events stored locally and loaded from the server, as the calendar use case reads them. */
typealias CalendarRepository = app.service.EventService

/** The local database, which keeps the working time. */
typealias WorkingTimeStore = app.advert.data.AdvertRepository

/** The skill catalog, as the calendar use case reads it. */
typealias BookingStore = app.service.MapService

/** The events repository: stored events (eventDao) and the event endpoints by role. */
typealias EventsRepository = app.booking.EventRepository
