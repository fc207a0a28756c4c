// Stand-in for the Adapty SDK's internal object registry (see com.adapty.Adapty); the project
// reads its map by class.
package com.adapty.internal.di

object Dependencies {
    internal val map: MutableMap<Class<*>, Any> = HashMap()
}
