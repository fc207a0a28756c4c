package app.ui.holder2

import app.domain.salon.SalonMaster
import app.found.FoundProvider
import app.search2.SearchResultItem
import app.skills.model.SkillCategory
import ui.model.CheckableItem

// The holders read these values under property names; the types hold them as getters or under
// other names.

internal val FoundProvider.subtitle: String? get() = getSubtitle()

internal val FoundProvider.note: String? get() = getNote()

internal val FoundProvider.isOnlinePaymentEnabled: Boolean get() = isOnlinePaymentEnabled()

/** The provider's price gradation id, matched against the price segments. */
internal val FoundProvider.priceSegment: Int? get() = priceGradation

internal val FoundProvider.priceMode: Int? get() = priceGradation

internal val SearchResultItem.name: String? get() = getName()

internal val SearchResultItem.categories: List<SkillCategory>? get() = getCategories()

internal val SalonMaster.name: String get() = fullName

/** The master's closest bookable times, shown as the free time slots. */
internal val SalonMaster.freeTimeSlots: List<String>? get() = closestBookingTime

internal val CheckableItem.isSelected: Boolean get() = checked

internal val ui.model.AdvertOptionItem.advertisingOption get() = option

internal val ui.model.TitledItem.title: String get() = titleRes

/** The category's title string. */
internal val app.payment.ExpenseCategory.title: Int get() = labelRes

/** The master's event count (the server's count_events). */
internal val app.statistics.TopMasterStatistics.countEvents: Int get() = count

/** What the master earned (the server's amount). */
internal val app.statistics.TopMasterStatistics.amount: Double? get() = income
