/*
 * A SalonSummary subtype, built with argument 0, that Event2's salon field holds.
 */
package app.domain.event

import app.domain.salon.SalonSummary

class Salon : SalonSummary(0)
