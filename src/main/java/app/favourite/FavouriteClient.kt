/*
 * Favourite client record that adds an order count and last order date to User.
 */
package app.favourite

import app.domain.master.User
import com.google.gson.annotations.SerializedName

/**
 * <p>Клиент в "Избранном"</p>
 */
class FavouriteClient : User() {

  /** Количество заявок */
  @SerializedName("user_events_count") var orderCount: Int = 0
  /** Дата последней завки */
  @SerializedName("last_event_date") var lastEventDate: String? = null

  override fun toString(): String =
      "FavouriteClient(orderCount=$orderCount, lastEventDate=$lastEventDate)"

  /**
   * Equality compares only orderCount and lastEventDate, so two clients with different inherited
   * User fields still count as equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is FavouriteClient) return false

    if (orderCount != other.orderCount) return false
    if (lastEventDate != other.lastEventDate) return false

    return true
  }

  /**
   * Hashes the same two fields as equals, so equal objects hash alike; for example, orderCount 2
   * and a null date give 31 * 2 + 0 = 62.
   */
  override fun hashCode(): Int {
    var result = orderCount.hashCode()
    result = 31 * result + (lastEventDate?.hashCode() ?: 0)
    return result
  }
}
