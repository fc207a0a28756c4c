package managers

/** Sets the reminder alarms of events. */
typealias AlarmManagerHelper = app.places.AlarmScheduler
