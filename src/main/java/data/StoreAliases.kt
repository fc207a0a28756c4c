package data

/** The events stored locally and loaded from the server (last event date, master and salon events). */
typealias CalendarRepositoryImpl = app.repository.EventRepositoryImpl

/** The local database, which keeps the working time. */
typealias WorkingTimeStoreImpl = app.advert.data.AdvertRepositoryImpl
