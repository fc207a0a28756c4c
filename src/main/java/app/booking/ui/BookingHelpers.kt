/*
 * Helper functions that copy domain objects, turn users and salons into chat and rating cards, and
 * work out display state for the booking screens. Every function reads only its arguments, plus
 * the current time in onlineStatusFor, and keeps no state, so they can be called in any order. The
 * copy and card functions build a fresh object with its no-argument constructor and set a fixed
 * group of fields. registrationStep runs a master and salon through ordered checks to pick the
 * next registration screen.
 */
package app.booking.ui

import app.chat2.ChatCompanion
import app.country.CountryLimits
import app.domain.event.UserRating
import app.domain.master.Master
import app.domain.master.User
import app.domain.master.UserAccount
import app.domain.salon.SalonDetails
import app.domain.salon.SalonSummary
import app.result.RegisterState
import com.selbenia.feelqueen.domain.entity.FQCurrency
import com.selbenia.feelqueen.domain.entity.user.OnlineStatus

internal object BookingHelpers {
    /**
     * Only the fields assigned here carry over. Every other Master field keeps the default from
     * Master(), so a new field must be added here to survive the copy.
     */
    fun copyMaster(master: Master): Master = Master().apply {
        id = master.id
        avatar = master.avatar
        firstName = master.firstName
        lastName = master.lastName
        setIsMaster(master.getIsMaster())
        rating = master.rating
        phone = master.phone
        currencyId = master.currencyId
        address = master.address
        profile = master.profile
        lastVisitedAt = master.lastVisitedAt
        feedbackCount = master.feedbackCount
        extraIds = master.extraIds
        salonId = master.salonId
        onlinePaymentEnabled = master.onlinePaymentEnabled
    }

    /**
     * Alternates master and salon up to the length of the shorter list, then appends the rest of
     * the longer one. Example: masters [m0, m1] and salons [s0, s1, s2] give m0, s0, m1, s1, s2.
     * With equal sizes the else branch runs and its tail subList is empty.
     */
    fun interleave(masters: List<Master>, salons: List<Any>): ArrayList<Any> {
        val all = ArrayList<Any>()
        if (masters.size < salons.size) {
            for (i in masters.indices) {
                all.add(masters[i])
                all.add(salons[i])
            }
            all.addAll(salons.subList(masters.size, salons.size))
        } else {
            for (i in salons.indices) {
                all.add(masters[i])
                all.add(salons[i])
            }
            all.addAll(masters.subList(salons.size, masters.size))
        }
        return all
    }

    /**
     * Returns how long ago s was, with its bucket, or null when s does not parse. Ranges are
     * tested in order, so a shared bound goes to the earlier bucket: exactly 900000 ms is ONLINE
     * and exactly 172800000 ms is YESTERDAY. Example: a visit 20 minutes ago gives 1200000 ms and
     * MINUTES. A time more than 15 minutes ahead matches no branch and gives null.
     */
    fun onlineStatusFor(s: String?): Pair<OnlineStatus, Long>? {
        val result = DateTimeUtils.parseDateTimeLocal(s) ?: return null
        val milliseconds = DateTimeUtils.toEpochMillis(DateTimeUtils.now2()) - DateTimeUtils.toEpochMillis(result)
        // Bounds are 15 minutes, 1 hour, 1 day and 2 days in milliseconds
        if (-900000L <= milliseconds && milliseconds < 900001L) {
            return Pair(OnlineStatus.ONLINE, milliseconds)
        } else if (900000L <= milliseconds && milliseconds < 3600001L) {
            return Pair(OnlineStatus.MINUTES, milliseconds)
        } else if (3600000L <= milliseconds && milliseconds < 86400001L) {
            return Pair(OnlineStatus.HOURS, milliseconds)
        } else if (86400000L <= milliseconds && milliseconds < 172800001L) {
            return Pair(OnlineStatus.YESTERDAY, milliseconds)
        } else if (milliseconds > 172800000L) {
            return Pair(OnlineStatus.DATE, milliseconds)
        }
        return null
    }

    /**
     * Any currency not listed here falls back to BELARUS.
     */
    fun currencyRegion(currency: FQCurrency): CountryLimits {
        return when (currency) {
            FQCurrency.BYN -> CountryLimits.BELARUS
            FQCurrency.RUB -> CountryLimits.RUSSIA
            FQCurrency.GBP -> CountryLimits.GBP
            FQCurrency.PLN -> CountryLimits.POLAND
            FQCurrency.AED -> CountryLimits.AED
            else -> CountryLimits.BELARUS
        }
    }

    /**
     * Picks the next registration screen, and COMPLETE means no check matched. The first match
     * wins: no master gives LOGIN and a missing first or last name gives REGISTER. For an admin,
     * the salon id is checked first (null or -1 count as none), then country, city and address,
     * then services and skills.
     */
    fun registrationStep(m: Master?, salon: SalonDetails?): RegisterState {
        var rs = RegisterState.COMPLETE
        var registrationFound = false
        if (m == null) {
            rs = RegisterState.LOGIN
        } else if (m.firstName.isNullOrEmpty() || m.lastName.isNullOrEmpty()) {
            rs = RegisterState.REGISTER
        } else {
            if (m.isAdmin()) {
                if (salon?.id == null || salon.id == -1) {
                    rs = RegisterState.REGISTER_SALON
                    registrationFound = true
                } else if (salon?.location?.country.isNullOrBlank()
                    || salon?.location?.city.isNullOrEmpty()
                    || salon?.location?.address.isNullOrBlank()
                ) {
                    rs = RegisterState.REGISTER_SALON
                    registrationFound = true
                } else if ((salon.services == null || salon.services!!.isEmpty())
                    && (salon.skills == null || salon.skills!!.isEmpty())
                ) {
                    rs = RegisterState.REGISTER_SALON_SKILLS
                    registrationFound = true
                }
            }
        }
        // registrationFound is set only by the admin salon checks. This block can therefore still
        // replace REGISTER or COMPLETE for a master whose salonId is null or -1.
        if (!registrationFound) {
            if (m != null && m.isMaster() && (m.salonId == null || m.salonId == -1)) {
                // A master with no salon must work from home or at the client, and with neither
                // set the result is PROFILE. Working from home also needs a street address, while
                // client visits need only a city. Skills are checked only after the address
                // passes.
                if (m.profile?.isWorkFromHome() == true || m.profile?.isWorkAtClient() == true) {
                    if (m.address?.city.isNullOrBlank()
                        || m.profile?.isWorkFromHome() == true && m.address?.address.isNullOrBlank()
                    ) {
                        rs = RegisterState.PROFILE
                    } else if (m.skills == null || m.skills!!.isEmpty()) {
                        rs = RegisterState.REGISTER_MASTER_SKILLS
                    }
                } else {
                    rs = RegisterState.PROFILE
                }
            }
        }
        return rs
    }

    /**
     * Same rule as copyMaster: fields not listed keep the SalonDetails() defaults.
     */
    fun copySalon(salon: SalonDetails): SalonDetails {
        return SalonDetails().apply {
            id = salon.id
            title = salon.title
            avatar = salon.avatar
            phone = salon.phone
            networkTitle = salon.networkTitle
            rating = salon.rating
            currencyId = salon.currencyId
            feedbackCount = salon.feedbackCount
            location = salon.location
            info = salon.info
            mastersCount = salon.mastersCount
            lastVisitedAt = salon.lastVisitedAt
            onlinePaymentEnabled = salon.onlinePaymentEnabled
            documentStatus = salon.documentStatus
        }
    }

    /**
     * Sets salonId and leaves id at its default, the reverse of userCard.
     */
    fun salonCard(salon: SalonSummary): ChatCompanion {
        return ChatCompanion().apply {
            avatar = salon.avatar
            name = salon.title
            phone = salon.phone
            salonId = salon.id
        }
    }

    fun userCard(user: User): ChatCompanion {
        return ChatCompanion().apply {
            id = user.id
            avatar = user.avatar
            firstName = user.firstName
            lastName = user.lastName
            name = user.fullName
            phone = user.phone
            setIsMaster(user.getIsMaster())
            // Only UserAccount carries lastVisitedAt; other User types leave the ChatCompanion
            // default.
            if (user is UserAccount) {
                lastVisitedAt = user.lastVisitedAt
            }
        }
    }

    /**
     * firstName goes into subtitle and lastName into note.
     */
    fun userSummary(user: User): UserRating {
        return UserRating().apply {
            id = user.id
            subtitle = user.firstName
            note = user.lastName
            avatar = user.avatar
            phone = user.phone
            setIsMaster(user.getIsMaster())
            rating = user.rating
            feedbackCount = user.feedbackCount
            currencyId = user.currencyId
            city = user.city
            virtualBalance = user.virtualBalance
        }
    }
}
