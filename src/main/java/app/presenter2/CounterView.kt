/*
 * View contract that receives the formatted count text from CounterPresenterImpl.
 */
package app.presenter2

import app.mvp.view.BaseView

interface CounterView : BaseView {

    fun showCount(count: String)
}
