package app.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.domain.event.Event2
import app.domain.master.User
import app.domain.salon.SalonSummary
import app.result.Optional
import app.ui.holder2.EventItemHolder
import com.selbenia.feelqueen.R
import io.reactivex.subjects.PublishSubject

/**
 * The journal's pager of recent events: one event card (item_event, bound by EventItemHolder) per
 * page. Taps on a card go out on the streams DashboardFragment subscribes to: the card itself, the
 * other party's avatar and chat button (a salon, or else the master or the client), and repeat.
 */
class EventsPagerAdapter(
    val context: Context,
    var events: ArrayList<Event2>,
    val showRateUs: Boolean,
    val showDeposit: Boolean
) : PagerAdapter() {

    /** The avatar of the master or client on a card. */
    val appointmentSelections: PublishSubject<Optional<User>> = PublishSubject.create()

    /** The chat button with the master or client of a card. */
    val appointmentClicks: PublishSubject<Optional<User>> = PublishSubject.create()

    /** The avatar of the salon on a card. */
    val userLongClicks: PublishSubject<Optional<SalonSummary>> = PublishSubject.create()

    /** The chat button with the salon of a card. */
    val userSelections: PublishSubject<Optional<SalonSummary>> = PublishSubject.create()

    val eventClicks: PublishSubject<Event2> = PublishSubject.create()
    val rebookClicks: PublishSubject<Event2> = PublishSubject.create()

    /** The id of a card's event: its rate button (unreadCounts), the card itself (pendingCounts). */
    val unreadCounts: PublishSubject<Int> = PublishSubject.create()
    val pendingCounts: PublishSubject<Int> = PublishSubject.create()

    override fun getCount(): Int = events.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    /** Pages are rebuilt on every notifyDataSetChanged, so swapped events show at once. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val event = events[position]
        val view = LayoutInflater.from(context).inflate(R.layout.item_event, container, false)
        EventItemHolder(context, view, true).bind(event)
        view.setOnClickListener { pendingCounts.onNext(event.id) }
        view.findViewById<View>(R.id.btnApprove)?.setOnClickListener { eventClicks.onNext(event) }
        view.findViewById<View>(R.id.btnEvaluate)?.apply {
            if (!showRateUs) visibility = View.GONE
            setOnClickListener { unreadCounts.onNext(event.id) }
        }
        view.findViewById<View>(R.id.btnRepeat)?.setOnClickListener { rebookClicks.onNext(event) }

        val salon = event.salon
        val user = if (event.isCurrentMasterEvent) event.client else event.master
        view.findViewById<View>(R.id.imageProfile)?.setOnClickListener {
            if (salon != null && !event.isCurrentSalonEvent) userLongClicks.onNext(Optional(salon))
            else if (user != null) appointmentSelections.onNext(Optional(user))
        }
        view.findViewById<View>(R.id.btnChat)?.setOnClickListener {
            if (salon != null && !event.isCurrentSalonEvent) userSelections.onNext(Optional(salon))
            else if (user != null) appointmentClicks.onNext(Optional(user))
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
