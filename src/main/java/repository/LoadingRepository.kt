package repository

/** What a load through a repository has come to. */
class LoadingRepository {
    sealed class State {
        class Failure(val error: Throwable) : State()
    }
}
