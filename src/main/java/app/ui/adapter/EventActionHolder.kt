/*
 * With variant 4, bind casts the element to Advert and throws for null or any other type, while
 * other variants accept any element.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.advert.Advert

internal class EventActionHolder<T>(context: Context, view: View, val variant: Int) :
    BaseEventHolder<T>(context, view) {

    override fun bind(element: T?) {
        when (variant) {
            4 -> {
                element as Advert
            }
            else -> {}
        }
    }
}
