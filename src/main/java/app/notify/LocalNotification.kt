/*
 * Serializable record tying an entity id and a notification id to a date string.
 */
package app.notify

import java.io.Serializable

data class LocalNotification(
		val entityId:Int,
		val notificationId:Int,
		val date:String
) : Serializable
