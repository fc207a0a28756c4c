package app.mainscreen

import observer.ViewObserver

/** Stores the push token once the backend has taken it, under the same key as the other token paths. */
class TokenSaveObserver(private val repository: MainDataRepository, private val token: String) : ViewObserver(null, null) {
    override fun onComplete() {
        repository.keyValueStore.putString("key_last_saved_fire_base_token", token, null)
    }

    override fun showError(error: String, ex: Throwable) {

    }
}
