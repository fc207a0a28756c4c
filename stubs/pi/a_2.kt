// Stand-in for Firebase Installations' id listener (not served on Maven Central): told when the
// installation id changes. Called members only.
package pi

interface a_2 {
    fun a()
}
