package app.favourite

import app.domain.master.User
import com.google.gson.annotations.SerializedName

/**
 * <p>Прибыль STYLIST</p>
 */
class FavouriteIncome : User() {

  /** Количество заказов */
  @SerializedName("user_events_count") var userEventsCount: Int = 0

  /** Прибыль */
  @SerializedName("income") var income: Double? = null

  /** The client's name as the events list shows it in its header and title. */
  val name: String get() = fullName
}
