package app.booking

// The booking helpers name some use cases by other names; each stands for the use case whose
// members they read.

/** Stores events, categories and favourites and sets event alarms: [RegisterUseCase]. */
typealias DataSyncUseCase = RegisterUseCase

/** The salon's skill categories: [SalonCategoriesUseCase]. */
typealias SkillsUseCase = SalonCategoriesUseCase

/** The account, its masters and the stored profile: [ProfileRepository]. */
typealias AccountUseCase = ProfileRepository

/** The stored masters and the result of their updates: [ProfileRepository]. */
typealias MasterRepository = ProfileRepository

/** The stored masters paired with the given ids (QueryTask's mode 1). */
typealias MasterSetCallable = QueryTask

/** Skills put into their categories (QueryTask's mode 0). */
typealias SkillsAttachTask = QueryTask

/** Puts a master's salon and its categories together: [SalonMasterCategoriesBuilder]. */
internal typealias SalonMasterCombiner = SalonMasterCategoriesBuilder
/** Stores a salon's custom skills, updated in place or added (CustomSkillPresenter hands it): [SalonCategoriesUseCase]. */
typealias CategoryHost = SalonCategoriesUseCase
/** Saves the registered user through the account service (RegisterPresenter hands it): [SalonRepositoryImpl]. */
typealias UserUpdateUseCase = SalonRepositoryImpl
/** The login screen's repository that the metro and salon helpers read (LoginPresenter and UserEventsLoader hand it): [SkillsController]. */
typealias SalonViewModel = SkillsController
/** Reads stored skills by their ids (the search screen's fallback skills): [DataRepository]. */
typealias ItemsByIdUseCase = DataRepository

/** The salon's masters looked up by phone and followed salons stored (MasterPresenter hands it): [SalonUseCase]. */
typealias ProfileUseCase = SalonUseCase

/** Keeps the user's payment types after a card is removed (PaymentPresenter hands it to PairLoader): [PaymentUseCase]. */
typealias UserRefreshUseCase = PaymentUseCase

/** Stores an event and sets its reminder: the event repository ([EventAlarmUpdater] reads its stores and alarms). */
typealias WorkingTimeRepository = EventRepository

/** A loaded or updated event is stored and its reminder set: [EventAlarmUpdater]. */
typealias EventMapper = EventAlarmUpdater

/** An event whose status was changed is stored and its reminder set: [EventAlarmUpdater]. */
typealias EventsPageMapper = EventAlarmUpdater

/** The events use case whose event service creates and stores events: [EventRepository]. */
typealias EventsUseCase = EventRepository

/** Reads the stored events by their status ids through its event service ([EventRepository.repository]). */
typealias StatusFilterUseCase = EventRepository

/** Stores the metro lines with their sync date (the login screen's repository): [SkillsController]. */
typealias MetroUseCase = SkillsController

/** Looks up city suggestions for a query: [EventAlarmUseCase]. */
typealias SuggestionsUseCase = EventAlarmUseCase

/** Stores the works the portfolio form saved (its portfolio store): [ProfileRepository]. */
typealias PortfolioSaver = ProfileRepository

/** Holds the favourites store that the favourites reads search: [RegisterUseCase]. */
typealias SalonHost = RegisterUseCase

/** Stores the account's avatar address through its account service: [ProfileRepository]. */
typealias ProfileEditUseCase = ProfileRepository

/** Stores the sent address and its country, then answers an empty result (ActionRouter's kind 1). */
typealias LocationUpdateMapper = ActionRouter

/** Stores the uploaded salon avatar: [ParamUpdateAction]. */
typealias PhotoUploadHandler = ParamUpdateAction
