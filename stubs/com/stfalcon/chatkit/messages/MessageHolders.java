// Stand-in for ChatKit (com.stfalcon.chatkit, not served): which holder class and row layout
// each kind of message gets, and the base holders that bind text, time and image. The base
// holders find their views in the app's row layouts by the ids messageText, messageTime and
// image; without a layout set, a plain row is built in code.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.ViewHolder;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.lang.reflect.Constructor;

public class MessageHolders {
    static final int VIEW_TYPE_DATE_HEADER = 130;
    static final int VIEW_TYPE_TEXT_MESSAGE = 131;
    static final int VIEW_TYPE_IMAGE_MESSAGE = 132;

    private final HolderConfig incomingTextConfig = new HolderConfig(IncomingTextMessageViewHolder.class);
    private final HolderConfig outcomingTextConfig = new HolderConfig(OutcomingTextMessageViewHolder.class);
    private final HolderConfig incomingImageConfig = new HolderConfig(IncomingImageMessageViewHolder.class);
    private final HolderConfig outcomingImageConfig = new HolderConfig(OutcomingImageMessageViewHolder.class);

    public MessageHolders setIncomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        incomingTextConfig.holder = holder;
        return this;
    }

    public MessageHolders setIncomingTextLayout(int layout) {
        incomingTextConfig.layout = layout;
        return this;
    }

    public MessageHolders setOutcomingTextHolder(Class<? extends BaseMessageViewHolder> holder) {
        outcomingTextConfig.holder = holder;
        return this;
    }

    public MessageHolders setOutcomingTextLayout(int layout) {
        outcomingTextConfig.layout = layout;
        return this;
    }

    public MessageHolders setIncomingImageHolder(Class<? extends BaseMessageViewHolder> holder) {
        incomingImageConfig.holder = holder;
        return this;
    }

    public MessageHolders setIncomingImageLayout(int layout) {
        incomingImageConfig.layout = layout;
        return this;
    }

    public MessageHolders setOutcomingImageHolder(Class<? extends BaseMessageViewHolder> holder) {
        outcomingImageConfig.holder = holder;
        return this;
    }

    public MessageHolders setOutcomingImageLayout(int layout) {
        outcomingImageConfig.layout = layout;
        return this;
    }

    /** Positive view types are incoming rows, negative ones outgoing. */
    int getViewType(Object item, String senderId) {
        if (!(item instanceof IMessage)) {
            return VIEW_TYPE_DATE_HEADER;
        }
        IMessage message = (IMessage) item;
        boolean outgoing = message.getUser() != null && senderId != null && senderId.equals(message.getUser().getId());
        int type = isImage(message) ? VIEW_TYPE_IMAGE_MESSAGE : VIEW_TYPE_TEXT_MESSAGE;
        return outgoing ? -type : type;
    }

    ViewHolder<?> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            TextView header = new TextView(parent.getContext());
            header.setGravity(Gravity.CENTER);
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new DateHeaderViewHolder(header);
        }
        HolderConfig config;
        switch (viewType) {
            case VIEW_TYPE_TEXT_MESSAGE: config = incomingTextConfig; break;
            case -VIEW_TYPE_TEXT_MESSAGE: config = outcomingTextConfig; break;
            case VIEW_TYPE_IMAGE_MESSAGE: config = incomingImageConfig; break;
            default: config = outcomingImageConfig; break;
        }
        // Builds a row in code with tagged views when no layout is set, while the library falls
        // back to its own default row layouts.
        View view = config.layout != 0
                ? LayoutInflater.from(parent.getContext()).inflate(config.layout, parent, false)
                : plainRow(parent.getContext(), viewType > 0);
        return newHolder(config.holder, view);
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, Object item, boolean selected, ImageLoader imageLoader) {
        if (holder instanceof BaseMessageViewHolder) {
            BaseMessageViewHolder<?> base = (BaseMessageViewHolder<?>) holder;
            base.isSelected = selected;
            base.imageLoader = imageLoader;
        }
        holder.onBind(item);
    }

    static boolean isImage(IMessage message) {
        return message instanceof MessageContentType.Image
                && ((MessageContentType.Image) message).getImageUrl() != null;
    }

    private static ViewHolder<?> newHolder(Class<? extends BaseMessageViewHolder> holderClass, View view) {
        try {
            for (Constructor<?> constructor : holderClass.getDeclaredConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                constructor.setAccessible(true);
                if (params.length == 2 && params[0] == View.class) {
                    return (ViewHolder<?>) constructor.newInstance(view, null);
                }
                if (params.length == 1 && params[0] == View.class) {
                    return (ViewHolder<?>) constructor.newInstance(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create " + holderClass.getName(), e);
        }
        throw new IllegalStateException(holderClass.getName() + " has no (View, Object) or (View) constructor");
    }

    private static View plainRow(Context context, boolean incoming) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(incoming ? Gravity.START : Gravity.END);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setTag("messageText");
        ImageView image = new ImageView(context);
        image.setTag("image");
        TextView time = new TextView(context);
        time.setTag("messageTime");
        row.addView(text);
        row.addView(image);
        row.addView(time);
        return row;
    }

    private static class HolderConfig {
        Class<? extends BaseMessageViewHolder> holder;
        int layout;

        HolderConfig(Class<? extends BaseMessageViewHolder> holder) {
            this.holder = holder;
        }
    }

    /** The day header between the messages of two days. */
    static class DateHeaderViewHolder extends ViewHolder<java.util.Date> {
        DateHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBind(java.util.Date date) {
            ((TextView) itemView).setText(DateFormatter.formatDay(date));
        }
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends ViewHolder<MESSAGE> {
        boolean isSelected;
        ImageLoader imageLoader;
        protected Object payload;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        /** The view of the row layout with this id name (or, in a plain row, this tag). */
        @SuppressWarnings("unchecked")
        protected <V extends View> V findView(String idName) {
            // Looks the id up by name in the app's resources and then by tag, while the library's
            // holders use the library's own resource ids.
            Context context = itemView.getContext();
            int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
            View view = id != 0 ? itemView.findViewById(id) : null;
            return (V) (view != null ? view : itemView.findViewWithTag(idName));
        }

        @Override
        public void onBind(MESSAGE message) {
            TextView time = findView("messageTime");
            if (time != null) {
                time.setText(DateFormatter.formatTime(message == null ? null : message.getCreatedAt()));
            }
        }
    }

    public static class BaseTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        public BaseTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            TextView text = findView("messageText");
            if (text != null) {
                text.setText(message == null ? null : message.getText());
                configureLinksBehavior(text);
            }
        }

        /** Turns links in the text on; holders override it to handle them their own way. */
        protected void configureLinksBehavior(TextView text) {
            text.setLinksClickable(true);
        }
    }

    public static class BaseImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseMessageViewHolder<MESSAGE> {
        public BaseImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            ImageView image = findView("image");
            if (image != null && imageLoader != null && message != null) {
                imageLoader.loadImage(image, message.getImageUrl(), payload);
            }
        }
    }

    /**
     * Binds the same way as the outgoing holder here, while the library's incoming holders also
     * load the author's avatar through the image loader.
     */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseTextMessageViewHolder<MESSAGE> {
        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseTextMessageViewHolder<MESSAGE> {
        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class IncomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseImageMessageViewHolder<MESSAGE> {
        public IncomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }

    public static class OutcomingImageMessageViewHolder<MESSAGE extends MessageContentType.Image> extends BaseImageMessageViewHolder<MESSAGE> {
        public OutcomingImageMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
        }
    }
}
