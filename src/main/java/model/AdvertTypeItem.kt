package model

/** The advert feed's type chips under the name the advert list fragment gives them. */
typealias AdvertTypeItem = ui.model.AdvertOptionItem
