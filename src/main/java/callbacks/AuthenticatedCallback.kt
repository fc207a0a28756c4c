package callbacks

import app.functions.LambdaFunction

/** A Kotlin function handed to Rx as its Function (the loaded salon's store step); the same as [LambdaFunction]. */
typealias AuthenticatedCallback<T, R> = LambdaFunction<T, R>
