/*
 * Adds onShowProgress to the MVP presenter contract that BaseActivity uses.
 */
package app.base

import app.mvp.view.BaseView
import app.mvp.view.BasePresenter as MvpPresenter

interface BasePresenter<T : BaseView?> : MvpPresenter<T> {
    fun onShowProgress()
}
