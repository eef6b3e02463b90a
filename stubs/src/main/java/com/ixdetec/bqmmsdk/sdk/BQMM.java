// Stand-in for the BQMM emoji keyboard SDK (renamed com.ixdetec): joins the edit view, send button and keyboard; the send button hands the typed text to the send listener.
package com.ixdetec.bqmmsdk.sdk;

import android.view.View;

import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {

    private static final BQMM INSTANCE = new BQMM();

    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private IBqmmSendMessageListener sendListener;

    private BQMM() {
    }

    public static BQMM getInstance() {
        return INSTANCE;
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton sendButton) {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedText();
            }
        });
    }

    /** Loads the sticker packs into the keyboard; this replacement has none. */
    public void load() {
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.sendListener = listener;
    }

    /** Plain typed text holds no sticker, so it goes out as a one-part, unmixed message; the edit view is then emptied. */
    private void sendTypedText() {
        if (editView == null || sendListener == null) {
            return;
        }
        String text = editView.getText().toString();
        if (text.length() == 0) {
            return;
        }
        List<Object> parts = new ArrayList<>();
        parts.add(text);
        sendListener.onSendMixedMessage(parts, false);
        editView.setText("");
    }
}
