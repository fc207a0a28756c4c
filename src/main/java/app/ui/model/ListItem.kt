package app.ui.model

/** A row of a list whose taps an ItemListAdapter reports (see app.ui.adapter.ListItemClickListener). */
interface ListItem
