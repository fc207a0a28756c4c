// Stand-in for the Adapty SDK's result callback (see com.adapty.Adapty).
package com.adapty.utils

fun interface ResultCallback<in T> {
    fun onResult(result: T)
}
