package analytics

/**
 * Where a client's analytics events are kept between sends. Each storage has at most one
 * [AnalyticsState] (its identity and event queue), registered in AnalyticsState.registry.
 */
interface EventStorage
