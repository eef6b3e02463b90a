package cc.elnoria.app.util.other;

import cc.elnoria.app.util.handler.SafeHandler;

import com.youth.banner.listener.OnBannerListener;

/**
 * Banner click listener that tells single taps from double taps, like OnMyClickListener does for
 * views: taps are counted for 300 ms after the first, then one tap calls onSingleClick and two
 * call onDoubleClick with the banner position of the last tap. Three or more call neither.
 */
public class BannerClickDispatcher implements OnBannerListener {

    private static final long INTERVAL_MS = 300;

    private final ClickCountCallback callback;
    private final SafeHandler delayHandler = new SafeHandler();
    private int clickCount = 0;
    private int lastPosition;

    public BannerClickDispatcher(ClickCountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnBannerClick(int position) {
        lastPosition = position;
        clickCount++;
        if (clickCount > 1) {
            return;
        }
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (clickCount == 1) {
                    callback.onSingleClick(lastPosition);
                } else if (clickCount == 2) {
                    callback.onDoubleClick(lastPosition);
                }
                clickCount = 0;
            }
        }, INTERVAL_MS);
    }
}
