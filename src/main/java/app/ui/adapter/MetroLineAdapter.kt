package app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.domain.location.MetroLine
import app.domain.location.MetroStation
import app.ui.holder2.ColorTagViewHolder
import app.ui.holder2.NoOpHolder
import app.ui.holder2.TitleViewHolder
import com.selbenia.feelqueen.R
import com.jakewharton.rxrelay2.PublishRelay as ClickStream
import java.io.Serializable

/**
 * Shows metro lines as one flat list: each line is a header row, followed by one row per station
 * of that line.
 */
class MetroLineAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var lines: List<MetroLine>? = null
    val subject: ClickStream<MetroStation> = ClickStream.create()

    /**
     * 0 marks a line header and 1 a station. A position that maps to nothing gives -1 and gets the
     * stub layout.
     */
    override fun getItemViewType(position: Int): Int =
        when (getItemAt(position)) {
            is MetroLine -> 0
            is MetroStation -> 1
            else -> -1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItemAt(position)) {
            is MetroLine -> {
                when (holder) {
                    is ColorTagViewHolder -> holder.bind(item)
                }
            }
            is MetroStation -> {
                when (holder) {
                    is TitleViewHolder -> {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.tvTitle)?.text = item.title
                    }
                }
                // Only station rows get a click listener. Line headers stay inert.
                holder.itemView.setOnClickListener(
                    MultiActionClickListener(8, this, item)
                )
            }
            else -> {
                when (holder) {
                    is NoOpHolder -> holder
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).inflate(
            when (viewType) {
                0 -> R.layout.item_metro_line
                1 -> R.layout.item_metro_station
                else -> R.layout.item_stub
            }, parent, false).let { view ->
            when (viewType) {
                0 -> ColorTagViewHolder(context, view)
                1 -> TitleViewHolder(context, view)
                else -> NoOpHolder(context, view)
            }
        }

    /**
     * This must agree with getItemAt: one row per line plus one per station. Null stations count
     * as zero rows, and null lines count as an empty list.
     */
    override fun getItemCount(): Int = lines?.sumBy { line ->
        1 + (line.stations?.size ?: 0)
    } ?: 0

    // Maps a flat adapter position to either a line header or one of its stations.
    fun getItemAt(index: Int): Serializable? {
        var position = 0
        for (line in lines?.iterator() ?: return null) {
            if (position == index) return line
            position += 1
            // A line with null stations takes up only its header row.
            position += line.stations?.size ?: 0
            if (position > index) {
                // position - size is where this line's stations start. Example: line A has 2
                // stations and line B has 1, so index 2 gives position 3 and a start of 1, which
                // is A's station 1.
                return line.stations?.getOrNull(index - (position - (line.stations?.size ?: 0)))
            }
        }
        // Reached when the index is past the last row.
        return null
    }
}
