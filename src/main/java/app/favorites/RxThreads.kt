package app.favorites

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/** Delivers the result on the main thread, where the list screen's presenter handles it. */
fun <T> Single<T>.mainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.mainThread(): Completable = observeOn(AndroidSchedulers.mainThread())
