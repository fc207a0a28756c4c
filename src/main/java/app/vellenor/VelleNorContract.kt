/*
 * Presenter contract for the VelleNor screen; adds nothing beyond BasePresenter.
 */
package app.vellenor

import app.mvp.view.BaseView
import app.mvp.view.BasePresenter

interface VelleNorContract<T : BaseView> : BasePresenter<T>
