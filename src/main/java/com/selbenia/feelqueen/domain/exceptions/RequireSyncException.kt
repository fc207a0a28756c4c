/*
 * An exception with no message, so only its type tells catch blocks what happened.
 */
package com.selbenia.feelqueen.domain.exceptions

class RequireSyncException : Exception()
