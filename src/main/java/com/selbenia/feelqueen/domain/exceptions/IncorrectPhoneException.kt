/*
 * An exception that passes the given text on as its message.
 */
package com.selbenia.feelqueen.domain.exceptions

class IncorrectPhoneException(msg: String) : Exception(msg)
