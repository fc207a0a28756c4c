package model

import app.domain.master.Master
import app.domain.salon.SalonDetails

/** A master together with the salon they work in, its categories already filled in. */
data class MasterWithSalon(val master: Master, val salon: SalonDetails)
