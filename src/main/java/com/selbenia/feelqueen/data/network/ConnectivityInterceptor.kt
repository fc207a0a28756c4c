/*
 * OkHttp interceptor that fails each request early when NetworkMonitor reports no connection and
 * otherwise forwards a rebuilt copy of the request.
 */
package com.selbenia.feelqueen.data.network

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.Interceptor.Chain
import network.NetworkState
import monitor.NetworkMonitor
import java.io.IOException

class ConnectivityInterceptor : Interceptor {

    override fun intercept(chain: Chain): Response {
        val networkManager: NetworkState = NetworkMonitor.state

        if (!networkManager.isConnected) {
            throw NoConnectivityException()
        }

        val builder = chain.request().newBuilder()
        return chain.proceed(builder.build())
    }

    /**
     * Extends IOException so that OkHttp delivers it as an ordinary call failure.
     */
    class NoConnectivityException : IOException("No connectivity exception!")

}
