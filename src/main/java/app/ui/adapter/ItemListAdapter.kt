package app.ui.adapter

import app.ui.model.ListItem
import io.reactivex.subjects.PublishSubject

/** Reports the tapped row of a list: the row itself on itemClicks, its action button on actionClicks. */
class ItemListAdapter {
    val itemClicks: PublishSubject<ListItem> = PublishSubject.create()
    val actionClicks: PublishSubject<ListItem> = PublishSubject.create()
}
