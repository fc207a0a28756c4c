package repository

/** The events as app.async.CallableTask reads one of them locally (its kind 4). */
typealias RecordsRepository = app.booking.EventRepository

/** The schedules as app.async.CallableTask reads a salon's work interval (its kind 6). */
typealias ScheduleRepository = app.booking.MasterScheduleUseCase
