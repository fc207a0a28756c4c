package data

/** The events stored locally and loaded from the server (last event date, master and salon events). */
typealias CalendarRepositoryImpl = app.repository.EventRepositoryImpl

/** The local database, which keeps the working time. */
typealias WorkingTimeStoreImpl = app.advert.data.AdvertRepositoryImpl

/** The skill catalog, kept on the device and loaded from the server. */
typealias BookingStoreImpl = app.repository.SkillRepositoryImpl

/** The events repository: stored events (eventDao) and the event endpoints by role. */
typealias EventsRepositoryImpl = app.booking.EventRepository
