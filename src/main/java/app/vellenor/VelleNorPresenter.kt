/*
 * Implements the VelleNor contract by reusing BasePresenter2, passing it null and the resource
 * provider.
 */
package app.vellenor

import app.base.BasePresenter2
import app.mvp.view.BaseView
import app.resources.ResourceProvider
import javax.inject.Inject

class VelleNorPresenter<T : BaseView> @Inject constructor(private val resManager: ResourceProvider) : VelleNorContract<T>, BasePresenter2<T>(null, resManager)
