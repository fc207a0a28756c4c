package app.ui.holder2

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selbenia.feelqueen.FQApplication

abstract class BaseViewHolder<T>(
  val context: Context,
  itemView: View
) : RecyclerView.ViewHolder(itemView) {

  /**
   * Does nothing by default; subclasses override it to fill their views.
   */
  open fun bind(data: T?) {
    bindView(data)
  }

  /**
   * The untyped form of bind that some holders fill their views in; bind hands the item to it.
   */
  open fun bindView(item: Any?) {}

  fun getColorRes(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(context, colorRes)
  }

  fun getDrawableRes(@DrawableRes drawableRes: Int): Drawable? {
    // Falls back to the application context when no context is set
    val resContext: Context = context ?: FQApplication.getInstance()
    return try {
      // AppCompatResources is tried first; a NotFoundException from it is retried through
      // ContextCompat.
      AppCompatResources.getDrawable(resContext, drawableRes)
    }
    catch (e: Resources.NotFoundException) {
      ContextCompat.getDrawable(resContext, drawableRes)
    }
  }

  /**
   * A null resource id yields an empty string and skips the lookup.
   */
  fun getString(@StringRes stringRes: Int): String = context.getString(stringRes)

  fun getStringRes(@StringRes stringRes: Int?): String {
    return stringRes?.run {
      context.getString(stringRes)
    } ?: ""
  }

}
