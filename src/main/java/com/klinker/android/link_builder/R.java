package com.klinker.android.link_builder;

public final class R {

    public static final class styleable {
        public static final int LinkBuilder_defaultLinkColor = 0;
        public static final int LinkBuilder_defaultTextColorOfHighlightedLink = 1;
        public static final int[] LinkBuilder = {2130968764, 2130968766};
    }

    public static final class attr {
        public static final int defaultLinkColor = 2130968764;
        public static final int defaultTextColorOfHighlightedLink = 2130968766;
        public static final int linkBuilderStyle = 2130968922;
    }
}
