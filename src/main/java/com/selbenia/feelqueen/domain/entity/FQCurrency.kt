/*
 * Currency catalogue keyed by an int id, with the ISO char code and a display badge; fromId maps a
 * nullable id back to its constant.
 */
package com.selbenia.feelqueen.domain.entity

/**
 * Валюта в приложении
 */
enum class FQCurrency(val id: Int, fullName: String, val charCode: String, numericCode: Int, country: String? = null, val badge: String) {

    BYN(1, "Белорусский рубль", "BYN", 933, "Беларусь", "Br"),
    RUB(2, "Российский рубль", "RUB", 643, "Россия", "\u20BD"),
    USD(3, "Доллар США", "USD", 840, badge = "$"),
    EUR(4, "Евро", "EUR", 978, badge = "\u20AC"),
    GBP(5, "Фунт", "GBP", 826, badge = "£"),
    PLN(6, "Pln zl", "PLN", 985, badge = "zł"),
    AED(7, "Aed", "AED", 784, badge = "AED");

    companion object {
        /**
         * Returns null for a null id or for an id that no constant has, e.g. fromId(8) is null.
         */
        fun fromId(id: Int?) = values().find { (id != null) && (it.id == id) }
    }

}
