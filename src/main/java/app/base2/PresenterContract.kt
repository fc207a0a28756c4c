/*
 * Declares the presenter contract that binds a presenter to a BaseView type.
 */
package app.base2

import app.base.BasePresenter
import app.mvp.view.BaseView

interface PresenterContract<T : BaseView> : BasePresenter<T>
