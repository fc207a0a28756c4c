// Stand-in for the Adapty SDK's call result (see com.adapty.Adapty).
package com.adapty.utils

sealed class AdaptyResult<out T> {
    class Success<out T>(val value: T) : AdaptyResult<T>()
    class Error(val error: AdaptyError) : AdaptyResult<Nothing>()
}

class AdaptyError(message: String, cause: Throwable? = null) : Exception(message, cause)
