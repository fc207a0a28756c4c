/*
 * Serializable holder for an optional master and an optional salon, both null by default.
 */
package app.domain.event

import app.domain.master.Master
import app.domain.salon.SalonDetails
import java.io.Serializable

data class ServiceProviderDetails(
    val master: Master? = null,
    val salon: SalonDetails? = null
) : Serializable
