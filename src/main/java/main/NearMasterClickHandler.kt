/*
 * Passes a provider clicked in the near-masters list to the fragment presenter's onMasterClick.
 */
package main

import app.found.FoundProvider

class NearMasterClickHandler(private val fragment: MainFragment) : Function1<FoundProvider, Unit> {
    override fun invoke(master: FoundProvider) {
        fragment.presenter.onMasterClick(master)
    }
}
