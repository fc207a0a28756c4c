/*
 * Common shape of popup content: an image id, a title and a message, each of which may be null.
 */
package popup

interface PopupInfo {
    val imageId: Int?
    val title: String?
    val message : CharSequence?
}
