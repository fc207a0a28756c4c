package app.booking

import app.functions.LambdaFunction

/** A Kotlin function handed to Rx as its Function; the same as [LambdaFunction]. */
typealias LambdaAdapter<T, R> = LambdaFunction<T, R>
