/*
 * Common abstract base for RecyclerView view holders, adding nothing beyond ViewHolder.
 */
package app.ui.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
