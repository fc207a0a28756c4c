package app.ui.adapter

/** The journal's event cards, under the name the card click dispatcher uses (taps go out on eventClicks). */
typealias EventListAdapter = app.home.EventsPagerAdapter
