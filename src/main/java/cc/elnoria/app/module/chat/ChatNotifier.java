package cc.elnoria.app.module.chat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's chat notification switches, read by ChatManager's message filter each time a
 * message arrives. They live in the "chat_notifier" preferences and are all on until switched
 * off.
 */
public class ChatNotifier {

    private static final String PREFS_NAME = "chat_notifier";
    private static final String KEY_NOTIFICATION = "notification_allowed";
    private static final String KEY_SOUND = "sound_allowed";
    private static final String KEY_VIBRATE = "vibrate_allowed";
    private static final String KEY_MESSAGE_NOTIFY = "message_notify_allowed";

    private final SharedPreferences preferences;

    public ChatNotifier(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isNotificationAllowed() {
        return preferences.getBoolean(KEY_NOTIFICATION, true);
    }

    public boolean isSoundAllowed() {
        return preferences.getBoolean(KEY_SOUND, true);
    }

    public boolean isVibrateAllowed() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    /**
     * The master switch for chat message notifications.
     */
    public boolean isMessageNotifyAllowed() {
        return preferences.getBoolean(KEY_MESSAGE_NOTIFY, true);
    }
}
