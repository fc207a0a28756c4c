/*
 * Generic presenter contract that adds no members to BasePresenter.
 */
package app.mvp

import app.base.BasePresenter
import app.mvp.view.BaseView

interface PresenterContract<T : BaseView> : BasePresenter<T>
