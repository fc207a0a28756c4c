package composition

/** Records the groups a [lambdas.ComposableBlock] writes, each started under its key. */
interface GroupRecorder {
    fun startGroup(key: Int)
}
