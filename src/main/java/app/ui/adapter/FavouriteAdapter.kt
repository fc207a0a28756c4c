/*
 * Shows a lazily loaded list of users whose layout, holder and long-press behaviour depend on
 * isClient. Every bound row gets a click listener built from this adapter and its user. Client
 * lists also get a long-press listener that emits on longClickEvents.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import app.domain.master.User
import app.ui.adapter.AdvertViewHolder
import app.ui.holder2.BaseViewHolder
import app.ui.holder2.UserProfileViewHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject

class FavouriteAdapter(
    context: Context,
    private var isClient: Boolean
) : LazyLoadingAdapter<User, AdvertViewHolder<User>>(context) {

    val clickEvents = PublishSubject.create<User>()
    val longClickEvents = PublishSubject.create<User>()

    override fun getItemLayout(): Int {
        return if (isClient) R.layout.item_favourite_client else R.layout.item_favourite_master
    }

    override fun createItemHolder(view: View): AdvertViewHolder<User> {
        return UserProfileViewHolder(context, view, isClient)
    }

    override fun bindHolder(item: User, holder: AdvertViewHolder<User>) {
        super.bindHolder(item, holder)
        holder.itemView.setOnClickListener(CardClickListener(4, this, item))
        // Only client lists register a long-press handler.
        if (isClient) {
            holder.itemView.setOnLongClickListener(
                FavouriteLongClickListener(
                    this,
                    item
                )
            )
        }
    }

    /**
     * The second holder type is built with type 2 for the same context and view, whatever the
     * value of isClient.
     */
    override fun createItemHolder2(view: View): AdvertViewHolder<User> {
        return TypedViewHolder(context, view, 2)
    }
}
