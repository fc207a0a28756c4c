package callbacks

/** The observer that reports a request's errors to a view and hands its result to onNext. */
typealias ViewCallbackSubscriber<T> = observer.ViewCallbackObserver<T>
