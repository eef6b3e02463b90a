package cc.elnoria.app.res;

import cc.elnoria.app.R;

/**
 * The app's declare-styleable arrays (src/main/res/values/attrs.xml) under the names the
 * custom views read them by. The readers use fixed indices, so each array's attribute order in
 * attrs.xml is the order the readers' comments give.
 */
public class AppStyleables {

    public static final int[] CommonRowView = R.styleable.CommonRowView;

    public static final int[] PswView = R.styleable.PswView;

    public static final int[] SlantedTextView = R.styleable.SlantedTextView;

    public static final int[] WITHEmptyView = R.styleable.WITHEmptyView;

    public static final int[] WITHTagGroup = R.styleable.WITHTagGroup;

    public static final int[] WITHTagLayout = R.styleable.WITHTagLayout;

    public static final int[] WITHTwoImageView = R.styleable.WITHTwoImageView;

    public static final int[] WithSpanTouchFixTextView = R.styleable.WithSpanTouchFixTextView;
}
