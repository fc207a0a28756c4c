/*
 * Presenter contract that adds one loadUserCount request to BasePresenter.
 */
package app.presenter2

import app.base.BasePresenter
import app.mvp.view.BaseView

interface CounterPresenter <T : BaseView> : BasePresenter<T> {

    fun loadUserCount()
}
