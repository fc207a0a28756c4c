/*
 * Portfolio kinds keyed by their server string; fromStr returns null for null or unknown input.
 */
package com.selbenia.feelqueen.domain.entity.portfolio

/**
 * Тип модели портфолио
 */
enum class PortfolioType(val str: String) {
    PORTFOLIO("portfolio"), WORKPLACE("working_place");

    companion object {
        fun fromStr(str: String?) = values().find { it.str == str }
    }
}
