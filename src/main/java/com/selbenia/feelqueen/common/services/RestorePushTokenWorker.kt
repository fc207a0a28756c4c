/*
 * Resends the Firebase push token if it differs from the last one the backend accepted. doWork
 * reads the saved token, requests the current token asynchronously and returns success at once.
 * The comparison and upload run later in the success listener, so the Result does not reflect
 * whether anything was sent.
 */
package com.selbenia.feelqueen.common.services

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.selbenia.feelqueen.FQApplication
import com.google.firebase.messaging.FirebaseMessaging

import interactors.NotificationsInteractor

import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import logging.Logger

import app.prefs.MetroSyncPrefs as SettingsPrefsManager

class RestorePushTokenWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    @Inject lateinit var interactor: NotificationsInteractor
    @Inject lateinit var settingsPrefsManager: SettingsPrefsManager

    init {
        FQApplication.appComponent.servicesComponent().inject(this)
    }

    override fun doWork(): Result {
        Logger.d("doWork start")
        // An empty default means that when no token has been saved yet, any fetched token counts
        // as new.
        val lastSavedToken = settingsPrefsManager.getString("key_last_saved_fire_base_token", "", null)
        // Re-send the current token when it differs from the last one saved
        val onToken = { token: String ->
            if (token != lastSavedToken) {
                // On success the saved value is replaced, so the next run skips an identical
                // token; on failure it stays, and the next run tries again.
                interactor.sendPushToken(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe({ settingsPrefsManager.putString("key_last_saved_fire_base_token", token, null) },
                        { error -> Logger.d("sendPushToken failed: ${error.message}") })
            }
        }
        // With no failure listener, a failed token fetch does nothing.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token -> onToken(token) }
        Logger.d("doWork finish")
        return Result.success()
    }
}
