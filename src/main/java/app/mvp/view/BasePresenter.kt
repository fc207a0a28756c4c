/*
 * Contract for presenters that bind a view; detachView defaults to doing nothing.
 */
package app.mvp.view

interface BasePresenter<in T : BaseView?> {
    fun attachView(view: T)
    fun onPickFromGallery()
    fun detachView() {}
}
