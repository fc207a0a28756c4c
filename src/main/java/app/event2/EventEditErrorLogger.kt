/*
 * Function object that sends any throwable it receives to Timber at error level.
 */
package app.event2

import timber.log.Timber

class EventEditErrorLogger : Function1<Throwable, Unit> {
  override fun invoke(throwable: Throwable) {
    Timber.e(throwable)
  }
}
