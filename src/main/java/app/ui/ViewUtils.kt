package app.ui

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.click.FocusDispatcher
import timber.log.Timber

/**
 * Расширение для удобного форматирования строки, содержащей только цифры.
 *
 * Удаляет все символы, которые не являются цифрами (0–9), из переданной строки.
 *
 * @receiver входная строка, может быть null
 * @return строка, состоящая только из цифр
 */
fun String?.digitsOnly(): String = this?.replace("[^\\d]".toRegex(), "") ?: ""

/**
 * Расширение для быстрого подключения обработчика фокуса к полям ввода
 */
fun Context?.attachFocusHideKeyboard(vararg editTexts: EditText?) {
    // Null entries are skipped; the receiver, even null, is passed to each dispatcher.
    editTexts.forEach { et ->
        et?.onFocusChangeListener = FocusDispatcher(1, this)
    }
}

/**
 * Скрывает клавиатуру
 */
fun hideKeyboard(context: Context?, view: View) {
    // A null context or a missing service makes this a no-op.
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Показывает клавиатуру
 */
fun showKeyboard(context: Context?, view: View) {
    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}


/**
 * Безопасное выполнение блока кода.
 * Все исключения перехватываются, логируются, но выполнение приложения не прерывается.
 *
 * @param block блок кода, который нужно выполнить
 */
fun runSafely(block: () -> Unit) {
    // Only Exception is caught; Errors still propagate to the caller.
    try {
        block()
    } catch (e: Exception) {
        // Логируем исключение
        Timber.e(e)
    }
}

/**
 * Расширение для удобного короткого вибро-эффекта
 */
fun Context?.vibrate() {
    // A single 80 ms pulse; a null context or no vibrator service does nothing.
    val vibrator = this?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    vibrator?.vibrate(
        VibrationEffect.createOneShot(
            80,
            VibrationEffect.DEFAULT_AMPLITUDE
        )
    )
}
