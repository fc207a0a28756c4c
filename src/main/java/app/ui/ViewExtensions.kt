package app.ui

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.skills.DebouncedClickListener
import app.ui.skills.ToastHolder
import com.selbenia.feelqueen.FQApplication
import com.selbenia.feelqueen.R
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import timber.log.Timber

/**
 * Прокручивает список к началу: при необходимости сначала перескакивает
 * к одной из первых позиций, затем плавно прокручивает к первому элементу.
 */
fun RecyclerView.centerFirstVisibleItem() {
    val lm = layoutManager ?: return

    if (lm is LinearLayoutManager) {
        val firstVisible = lm.findFirstVisibleItemPosition()

        // Рассчитываем цель
        val target = when {
            // Far positions jump to 1 first, so the smooth scroll covers one item. Example: 7
            // jumps to 1, then glides to 0.
            firstVisible > 1 -> 1
            firstVisible < -1 -> -1
            else -> firstVisible
        }

        // No jump is needed when already at 0 or 1, or when nothing is visible (-1).
        if (target != firstVisible) {
            lm.scrollToPosition(target)
        }
        // Posted so the smooth scroll starts after the jump has been laid out.
        post(ScrollToPositionTask(firstVisible, lm, target, this))
    } else {
        // Для других менеджеров — плавная прокрутка к началу
        smoothScrollToPosition(0)
    }
}

/**
 * Extension to show a custom Toast with black card background
 *
 * @param duration Duration of Toast
 * @param gravity Gravity of Toast
 */
fun Context?.showToast(
    message: CharSequence,
    duration: Int,
    gravity: Int,
): ToastHolder {
    // A null receiver falls back to the application context.
    val ctx = this ?: FQApplication.Locator.getApplication()
    val toast = ToastHolder()

    (ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.let {
        // The Toast is created only when an inflater is found; otherwise the holder keeps a null
        // toast and nothing is shown.
        toast.toast = Toast(ctx)
        it.inflate(R.layout.toast_custom, null).apply {
            val cardBackgroundColor = Color.BLACK
            findViewById<CardView>(R.id.cardView).setCardBackgroundColor(cardBackgroundColor)

            // Устанавливаем шрифт
            findViewById<AppCompatTextView?>(R.id.tvMessage)?.typeface =
                ResourcesCompat.getFont(ctx, R.font.montserrat_medium)

            findViewById<AppCompatTextView?>(R.id.tvMessage)?.text = message

            // Если фон тёмный — текст делаем белым
            if (ColorUtils.calculateLuminance(cardBackgroundColor) < 0.5) {
                findViewById<AppCompatTextView?>(R.id.tvMessage)?.setTextColor(Color.WHITE)
            }
        }.also {
            toast.toast?.view = it
            toast.toast?.duration = duration
            toast.toast?.setGravity(gravity, 0, 0)
        }
    }
    // Show only when there is no view or it is not already on screen.
    if (toast.toast?.view == null || toast.toast?.view?.isShown == false) {
        toast.toast?.show()
    }
    return toast
}

fun View.increaseClickArea(padding: Int) {
    // Without a View parent there is nowhere to attach a delegate, so nothing changes.
    val parentView = this.parent as? View ?: return

    // Posted so the target has been measured and laid out before its hit rect is read.
    parentView.post(
        ClickAreaExpander(
            target = this,
            top = padding,
            left = padding,
            bottom = padding,
            right = padding,
            parentView = parentView
        )
    )
}

fun setOnClickListeners(clickAction: () -> Unit, vararg views: View?) {
    // All views share this one listener instance; null views are skipped.
    val listener = DebouncedClickListener { clickAction() }
    views.forEach { view ->
        view?.setOnClickListener(listener)
    }
}

fun FragmentTransaction.commitSafely() {
    try {
        // Commit throws IllegalStateException after state is saved, so this commits allowing state
        // loss and the transaction may be lost on restore.
        commitAllowingStateLoss()
    } catch (e: IllegalStateException) {
        Timber.e(e)
        commitAllowingStateLoss()
    }
}

// Безопасный dismiss
fun DialogFragment.dismissSafely() {
    try {
        // Same rule as commitSafely: after state is saved, dismissal proceeds with possible state
        // loss.
        if (isStateSaved) dismissAllowingStateLoss() else dismiss()
    } catch (e: IllegalStateException) {
        Timber.e(e) // Логируем возможную ошибку
        dismissAllowingStateLoss() // fallback для обработки состояния
    }
}

fun View.setOnClickAction(block: () -> Unit) {
    setOnClickListener(
        DebouncedClickListener {
            block()
        }
    )
}

/** A drawable resource (vector or not) for this context, null without a context. */
fun Context?.getVectorDrawable(@androidx.annotation.DrawableRes resId: Int): android.graphics.drawable.Drawable? =
    this?.let { androidx.appcompat.content.res.AppCompatResources.getDrawable(it, resId) }
