package app.calendar2

// CalendarPresenter2's names for the steps of its week load, each joined to the class of this
// package that does that step (same arguments, same types).
internal typealias MastersViewUpdater = ImagePrefetcher
internal typealias WorkTimeFallback = ErrorToastAction
internal typealias WorkTimeSaver = PaymentCardAction
internal typealias MasterIdsMapper = IdMapper
internal typealias SalonScheduleFetcher = ScheduleFetcher
internal typealias SalonScheduleMapper = EventListSetter
internal typealias SalonSlotsLoader = DayLoadFactory
internal typealias EventsScheduleLoader = EventMapper
internal typealias WeekLoadSubscriber = ScheduleCallback
internal typealias EventIdSubscriber = DateSelectedSubscriber
