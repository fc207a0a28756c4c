package composition

/** What a [lambdas.ComposableBlock] writes its content through. */
interface Updater
