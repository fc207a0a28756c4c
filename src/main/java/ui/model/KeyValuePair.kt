/*
 * Serializable pair of an optional key and a required value.
 */
package ui.model

import java.io.Serializable

class KeyValuePair(val key: String?, val value: String) : Serializable
