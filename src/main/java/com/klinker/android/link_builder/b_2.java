package com.klinker.android.link_builder;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public final class b_2 {
    public static final void applyLinks(TextView $this$applyLinks, List<Link> links) {
        c_2.cIp.d($this$applyLinks).bm(links).aqx();
    }

    public static final void applyLinks(TextView $this$applyLinks, Link... links) {
        c_2 builder = c_2.cIp.d($this$applyLinks);
        int length = links.length;
        // Links are added in argument order; an empty array still reaches aqx.
        for (int i = 0; i < length; i++) {
            Link link = links[i];
            builder.a(link);
        }
        builder.aqx();
    }

    public static final void createLinks(CharSequence charSequence, Context context, Link... links) {
        // toString drops any spans already on the input, so its styling never reaches the builder.
        c_2 builder = c_2.cIp.d(context, (CharSequence) charSequence.toString());
        int length = links.length;
        for (int i = 0; i < length; i++) {
            Link link = links[i];
            builder.a(link);
        }
        builder.aqx();
    }

    public static final void applyLinkedText(TextView $this$applyLinkedText, CharSequence text) {
        // Unlike createLinks, the text is kept as given, spans included.
        $this$applyLinkedText.setText(text);
        $this$applyLinkedText.setMovementMethod(e_2.cIw.getInstance());
    }
}
