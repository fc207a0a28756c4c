package app.ui.adapter

/**
 * The event, chat and search lists name the lazy-loading list adapter and its holder so.
 */
typealias BaseEventAdapter<T, Z> = LazyLoadingAdapter<T, Z>

typealias BaseEventHolder<T> = AdvertViewHolder<T>

/**
 * The favourites list names the progress-row holder of the lazy lists so.
 */
internal typealias TypedViewHolder<T> = EventActionHolder<T>

/**
 * The payment-account and portfolio lists name the mode-dispatching click listener so.
 */
typealias AdapterClickListener = MultiActionClickListener
