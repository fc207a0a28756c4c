// Stand-in for Firebase's platform-info component (no Firebase project is set up here): reads a library or platform version from a context.
package com.google.firebase.platforminfo

class LibraryVersionComponent {
    fun interface VersionExtractor<T> {
        fun extract(t: T): String
    }
}
