// Stand-in for Firebase Installations (not served on Maven Central): the failure its
// registration step reports. Called members only.
package com.google.firebase.installations

class FirebaseInstallationsException(message: String = "Firebase Installations is not reachable") : Exception(message)
