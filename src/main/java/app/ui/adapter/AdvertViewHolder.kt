/*
 * Open base type that AdvertAdapter casts every advert row holder to.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.ui.holder2.BaseViewHolder

open class AdvertViewHolder<T>(context: Context, itemView: View) :
    BaseViewHolder<T>(context, itemView)
