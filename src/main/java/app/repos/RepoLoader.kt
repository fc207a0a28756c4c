/*
 * Contract for presenters that load repositories into a RepoView.
 */
package app.repos

import app.base.BasePresenter

interface RepoLoader<T : RepoView> : BasePresenter<T> {
    fun fetchRepos()
}
