package options

import app.domain.salon.SalonDetails

/** What an order takes besides the master, services, date and at-home flag: the salon booked at. */
class OrderOptions(val salon: SalonDetails? = null)
