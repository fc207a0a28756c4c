package images

import android.widget.ImageView
import com.stfalcon.chatkit.commons.ImageLoader as ChatKitImageLoader

/**
 * Loads the avatars and pictures of the chat message list.
 */
class ChatImageLoader : ChatKitImageLoader {
    override fun loadImage(imageView: ImageView?, url: String?, payload: Any?) {
        ImageLoader.load(imageView, url)
    }
}
