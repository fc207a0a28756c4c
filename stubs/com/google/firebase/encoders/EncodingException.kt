// Stand-in for Firebase encoders' failure type (see jsonencoding.JsonWriter): a value could not be encoded.
package com.google.firebase.encoders

class EncodingException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
