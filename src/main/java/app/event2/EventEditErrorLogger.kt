package app.event2

/**
 * Passes every throwable on and returns Unit, as Function1 requires.
 */
class EventEditErrorLogger : Function1<Throwable, Unit> {
  override fun invoke(throwable: Throwable) {
    hs.a_2.c(throwable)
  }
}
