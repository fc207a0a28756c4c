package app.rx

import app.functions.LambdaFunction

/** A Kotlin function handed to Rx as its Function (map, flatMap); the same as [LambdaFunction]. */
typealias LambdaMapper<T, R> = LambdaFunction<T, R>

/** A Kotlin function handed to Rx's flatMapCompletable; the same as [LambdaFunction]. */
typealias LambdaCompletableMapper<T, R> = LambdaFunction<T, R>
