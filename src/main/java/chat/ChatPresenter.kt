/*
 * Marks a search presenter for chat lists so it can be injected by this type; it adds no members.
 */
package chat

import app.mvp.view.BaseView
import paging.SearchPresenter

internal interface ChatPresenter<T: BaseView> : SearchPresenter<T>
