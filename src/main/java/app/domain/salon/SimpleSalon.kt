package app.domain.salon

/** A salon in a list of salons (id, title, avatar): the salon summary under the name the event screen reads. */
typealias SimpleSalon = SalonSummary
