/*
 * Static launchers that start CommonWebViewActivity with a "web_url" extra plus at most two
 * optional title, toolbar or share extras. BaseWebViewActivity reads these extras, so any left
 * unset falls back to a shown toolbar, a hidden share icon and no preset title.
 */
package cc.elnoria.app.core;

import android.content.Context;
import android.content.Intent;

public class CommonWebViewActivity extends BaseWebViewActivity {

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("web_url", url);

        context.startActivity(intent);
    }

    public static void startWithToolbar(Context context, String url, boolean toolbar) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_toolbar", toolbar);

        context.startActivity(intent);
    }

    public static void startWithShare(Context context, String url, boolean share) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_share", share);

        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);

        context.startActivity(intent);
    }

    /**
     * Combines a preset title with the share flag; the page's own title still replaces the preset
     * unless the native title is kept.
     */
    public static void startWithTitleAndShare(Context context, String url, String title, boolean share) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("web_title", title);
        intent.putExtra("web_share", share);

        context.startActivity(intent);
    }
}
