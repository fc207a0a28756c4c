/*
 * Callback contract extending h_2.b_2 that receives DashboardPresenterFactory events through
 * onEvent.
 */
package app.flow

import w0.h_2

interface EventListener : h_2.b_2 {
    fun onEvent(event: DashboardPresenterFactory)
}
