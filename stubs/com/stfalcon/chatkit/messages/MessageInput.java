// Stand-in for ChatKit (com.stfalcon.chatkit, not served): a text field with a send button;
// send hands the text to the input listener and clears the field when it accepts it.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * ChatKit hides the attachment button unless its showAttachmentButton attribute is set; this stub
 * always shows it.
 */
public class MessageInput extends LinearLayout {
    private final EditText messageInput;
    private InputListener inputListener;
    private AttachmentsListener attachmentsListener;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        messageInput = new EditText(context);
        Button attachmentButton = new Button(context);
        attachmentButton.setText("+");
        addView(attachmentButton);
        attachmentButton.setOnClickListener(v -> {
            if (attachmentsListener != null) {
                attachmentsListener.onAddAttachments();
            }
        });
        Button messageSendButton = new Button(context);
        messageSendButton.setText(android.R.string.ok);
        addView(messageInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(messageSendButton);
        // ChatKit disables send while the field is empty; this stub keeps it enabled, so onSubmit
        // can get empty text.
        messageSendButton.setOnClickListener(v -> {
            CharSequence text = messageInput.getText();
            if (inputListener != null && inputListener.onSubmit(text)) {
                messageInput.setText("");
            }
        });
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public EditText getInputEditText() {
        return messageInput;
    }

    public void setAttachmentsListener(AttachmentsListener attachmentsListener) {
        this.attachmentsListener = attachmentsListener;
    }

    public interface AttachmentsListener {
        void onAddAttachments();
    }

    public interface InputListener {
        boolean onSubmit(CharSequence input);
    }
}
