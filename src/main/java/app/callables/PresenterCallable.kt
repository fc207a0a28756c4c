package app.callables

/** RegisterSalonPresenter's name for the (index, target) Callable that serves its kind 11. */
typealias PresenterCallable = app.repository.SdkStartupTask
