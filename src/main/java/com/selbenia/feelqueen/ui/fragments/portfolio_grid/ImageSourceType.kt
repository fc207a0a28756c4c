/*
 * Two image source constants, each carrying a fixed integer id: 0 and 1.
 */
package com.selbenia.feelqueen.ui.fragments.portfolio_grid

enum class ImageSourceType(val id: Int) {
    TAKE_PHOTO(0),
    FROM_GALLERY(1);


    companion object {
    }
}
