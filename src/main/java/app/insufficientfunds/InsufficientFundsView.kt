/*
 * View contract for insufficient-funds dialogs: show a message text or close itself.
 */
package app.insufficientfunds

import app.mvp.view.BaseView

interface InsufficientFundsView : BaseView {

    fun showMessage(text: String)

    fun close()
}
