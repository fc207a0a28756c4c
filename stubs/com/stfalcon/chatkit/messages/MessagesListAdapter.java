// Stand-in for ChatKit (com.stfalcon.chatkit, not served): the adapter of the message list.
// Newest first (the list is laid out reversed), with a day header after the last message of
// each day; rows come from MessageHolders.
package com.stfalcon.chatkit.messages;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder> {

    /** The rows, newest first: each wraps a message or the Date of a day header. */
    public final List<Wrapper> items = new ArrayList<>();

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private RecyclerView.LayoutManager layoutManager;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.createViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder holder, int position) {
        Wrapper wrapper = items.get(position);
        holders.bind(holder, wrapper.item, wrapper.isSelected, imageLoader);
        if (wrapper.item instanceof IMessage) {
            holder.itemView.setOnClickListener(v -> {
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick((MESSAGE) wrapper.item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** No messages (and so no day headers) in the list. */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position).item, senderId);
    }

    /** Puts a new message at the start, with a day header when it opens a new day. */
    public void addToStart(MESSAGE message, boolean scroll) {
        boolean newDay = !isPreviousSameDate(message.getCreatedAt());
        if (newDay) {
            items.add(0, new Wrapper<>(message.getCreatedAt()));
        }
        items.add(0, new Wrapper<>(message));
        notifyItemRangeInserted(0, newDay ? 2 : 1);
        if (layoutManager != null && scroll) {
            layoutManager.scrollToPosition(0);
        }
    }

    /** Replaces the message with the same id, or adds it at the start when there is none. */
    public void upsert(MESSAGE message) {
        int position = getMessagePositionById(message.getId());
        if (position >= 0) {
            items.set(position, new Wrapper<>(message));
            notifyItemChanged(position);
        } else {
            addToStart(message, true);
        }
    }

    /** The row of the message with this id, or -1. */
    public int getMessagePositionById(String id) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i).item;
            if (item instanceof IMessage && ((IMessage) item).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        this.onMessageClickListener = listener;
    }

    void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private boolean isPreviousSameDate(Date date) {
        if (items.isEmpty()) {
            return false;
        }
        Object previous = items.get(0).item;
        return previous instanceof IMessage && DateFormatter.isSameDay(date, ((IMessage) previous).getCreatedAt());
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    /** One row: a message or the Date of a day header. */
    public static class Wrapper<DATA> {
        public DATA item;
        public boolean isSelected;

        public Wrapper(DATA item) {
            this.item = item;
        }
    }
}
