/*
 * Sort orders, each mapped to the string the server expects for it.
 */
package com.selbenia.feelqueen.domain.entity.search_params

enum class SortBy(val serverStr: String) {

    CHEAP("price.asc"), EXPENSIVE("price.desc"), RATING("user_rating"),
    RECOMMENDED("master_rating"), CLOSE_TO_ME("distance.asc");

}
