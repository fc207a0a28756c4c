package app.cache

/**
 * The DI module that the factories of app.advert.data belong to (prefs stores, caches, the
 * metro sync store); they are handed it and build their objects from the providers they hold.
 */
class CacheModule
