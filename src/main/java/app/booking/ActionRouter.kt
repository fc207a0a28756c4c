/*
 * Holds several callbacks in one object. Each interface method casts target and extra to its own
 * types, so an instance works only for the callback it was built for. The expansion listener
 * styles the search filter's price section. apply runs one of three store steps picked by kind.
 * onResult gates an event on an Adapty premium check, and run closes an event's chat room.
 */
package app.booking

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.adapty.models.AdaptyProfile
import com.adapty.utils.AdaptyResult
import com.adapty.utils.ResultCallback
import com.selbenia.feelqueen.R
import com.selbenia.feelqueen.domain.entity.event.EventStatus
import app.advert.Advert
import app.booking.ui.DateTimeUtils
import app.country.Country as Country2
import app.domain.event.Event2
import app.domain.location.LocationAddress
import app.domain.location.MetroLine
import app.home.DashboardView
import app.home.HomePresenter
import app.mainscreen.MainDataRepository
import app.ui.holder2.SearchFilterViewHolder
import feedback.Feedback
import net.cachapa.expandablelayout.ExpandableLayout
import ui.model.ProductFilter
import java.time.LocalDateTime
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import kotlin.Pair

/** Shared callback; [kind] selects the branch used by [apply]. */
class ActionRouter(val kind: Int, val target: Any, val extra: Any) :
    Action, Function<Any, Any>, ExpandableLayout.OnExpansionUpdateListener, ResultCallback<Any> {
    /** The search filter holder's form: listens to its price section's expansion. */
    constructor(lifecycleOwner: Any, callback: Any) : this(0, lifecycleOwner, callback)

    /**
     * Swaps the price button's look as the section's state changes. isSearchActive records that
     * the expanded look is applied, so it is set once per expansion and cleared when state 0
     * arrives.
     */
    override fun onExpansionUpdate(expansionFraction: Float, i: Int) {
        val adapter = target as SearchFilterViewHolder
        val filterOptions = extra as ProductFilter
        when (i) {
            0 ->
                if (i == 0) {
                    val view = adapter.itemView.findViewById<LinearLayout>(R.id.btnExpandPrice)
                    view?.background = adapter.getDrawableRes(R.drawable.bg_filter_item)
                    adapter.isSearchActive = false
                    // On return to state 0, hands the filter's price segment ids back to the
                    // holder.
                    adapter.updatePriceExpansion(filterOptions.priceSegmentIds, true)
                }
            else ->
                if (!adapter.isSearchActive) {
                    adapter.itemView.findViewById<LinearLayout>(R.id.btnExpandPrice)?.background =
                        adapter.getDrawableRes(R.drawable.bg_filter_item_start)
                    adapter.isSearchActive = true
                    adapter.setExpandButtonState(
                        adapter.itemView.findViewById<LinearLayout>(R.id.btnExpandPrice),
                        adapter.itemView.findViewById<AppCompatImageView>(R.id.imagePriceDots),
                        true,
                    )
                }
        }
    }

    /**
     * The result depends on kind: 2 and 1 store data and return a placeholder, and any other kind
     * stores the metro lines and returns the same list.
     */
    override fun apply(obj: Any): Any {
        when (kind) {
            2 -> {
                val repo = target as SalonCategoriesUseCase
                // Only the pair's first element is read, as the skill list.
                val range = extra as Pair<*, *>
                val list = range.first as List<*>
                repo.categoryRepository.updateSkills(list)
                return Unit
            }
            1 -> {
                val repo = target as ProfileRepository
                val address = extra as LocationAddress
                repo.eventRepo.saveAddress(address)
                val country2 = address.country
                // The user's country code is stored only when the address country resolves to a
                // Country2; otherwise only the address is saved.
                val country = Country2.resolve(country2)
                if (country != null)
                    repo.userPrefsManager.setLoggedInUserCountry(country.code)
                return ProfileRepository.Result.Empty()
            }
            else -> {
                val repo = target as MainDataRepository
                val dateTime = extra as LocalDateTime
                val list = obj as List<MetroLine>
                // Stores extra's date-time, formatted for the server, as the metro sync date, then
                // caches obj.
                val date = DateTimeUtils.formatServerDateTime(dateTime)
                repo.keyValueStore.setSyncMetroDate(date)
                repo.localCache.saveCategories(list)
                return list
            }
        }
    }

    override fun onResult(obj: Any) {
        val presenter = target as HomePresenter<*>
        val event = extra as Event2
        when (val result = obj as AdaptyResult<*>) {
            is AdaptyResult.Success -> {
                val premium = result.value as AdaptyProfile
                // Premium means an active access level keyed "premium"; a missing level counts as
                // not premium.
                val isPremiumActive = premium
                    .accessLevels
                    .get("premium")
                    ?.isActive == true

                // Only non-premium users have their events counted, across every EventStatus
                // value. Premium users get 0, so they always pass the check below.
                val activeEventsCount = if (!isPremiumActive) {
                    val statuses = EventStatus.values().toList()
                    presenter.eventCache.eventsApi.countStatuses(statuses)
                } else {
                    0
                }
                // Example: a non-premium user with 2 counted events gets the paywall, and with 0
                // the event proceeds.
                if (activeEventsCount < 1) {
                    presenter.proceedWithEvent(event)
                } else {
                    (presenter.view as DashboardView?)?.showPaywall()
                }
            }
            is AdaptyResult.Error -> {
                (presenter.view as DashboardView?)?.showPaywall()
            }
        }
    }


    /**
     * Closes the chat room of the feedback's event.
     */
    override fun run() {
        val settingsRepo = target as ChatSettingsUseCase
        val obj = extra as Feedback
        settingsRepo.settingsRepository.closeChatRoom(obj.eventId)
    }


}
