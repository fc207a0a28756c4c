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
