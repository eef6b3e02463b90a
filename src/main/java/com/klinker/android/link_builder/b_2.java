/*
 * Helpers that feed Link objects to a LinkBuilder and call build: the applyLinks variants start
 * from a TextView, createLinks starts from a context and plain text and returns the built result,
 * and applyLinkedText sets text together with the companion's touchable movement method.
 */
package com.klinker.android.link_builder;

import android.content.Context;
import android.widget.TextView;

import java.util.List;

public final class b_2 {
    public static final void applyLinks(TextView $this$applyLinks, List<Link> links) {
        LinkBuilder.Companion.on($this$applyLinks).addLinks(links).build();
    }

    public static final void applyLinks(TextView $this$applyLinks, Link... links) {
        LinkBuilder builder = LinkBuilder.Companion.on($this$applyLinks);
        int length = links.length;
        // Links are added in argument order; an empty array still reaches build.
        for (int i = 0; i < length; i++) {
            Link link = links[i];
            builder.addLink(link);
        }
        builder.build();
    }

    public static final CharSequence createLinks(CharSequence charSequence, Context context, Link... links) {
        // Converts the input to a String first, so any spans already on it are dropped before the
        // links are added.
        LinkBuilder builder = LinkBuilder.Companion.from(context, (CharSequence) charSequence.toString());
        int length = links.length;
        for (int i = 0; i < length; i++) {
            Link link = links[i];
            builder.addLink(link);
        }
        return builder.build();
    }

    public static final void applyLinkedText(TextView $this$applyLinkedText, CharSequence text) {
        $this$applyLinkedText.setText(text);
        $this$applyLinkedText.setMovementMethod(TouchableMovementMethod.Companion.getInstance());
    }
}
