package repository

/** The event store app.async.CallableTask pages through by status (its kind 3). */
typealias EventsRepository = app.repository.EventRepositoryImpl

/** The events as app.async.CallableTask reads one of them locally (its kind 4). */
typealias RecordsRepository = app.booking.EventRepository

/** The schedules as app.async.CallableTask reads a salon's work interval (its kind 6). */
typealias ScheduleRepository = app.booking.MasterScheduleUseCase
