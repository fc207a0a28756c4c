// Stand-in for Firebase Messaging's protobuf encoder of delivery-metrics events; the stand-in event holds no fields, so its encoding is empty.
package com.google.firebase.messaging

import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import java.io.OutputStream

object ProtoEncoderDoNotUse {
    @JvmField
    val ENCODER = Encoder()

    class Encoder {
        @Suppress("UNUSED_PARAMETER")
        fun encode(event: MessagingClientEventExtension, stream: OutputStream) {
            stream.flush()
        }
    }
}
