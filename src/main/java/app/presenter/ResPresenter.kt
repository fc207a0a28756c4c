/*
 * Presenter contract that adds nothing beyond the base presenter for its view type.
 */
package app.presenter

import app.base.BasePresenter
import app.mvp.view.BaseView

interface ResPresenter<T : BaseView>
	: BasePresenter<T>
