// Stand-in for ChatKit (not served): marks messages with other content than text.
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    /** A message that carries an image; a null url shows it as text. */
    interface Image extends IMessage {
        String getImageUrl();
    }
}
