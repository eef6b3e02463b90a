/*
 * Posts status-bar notifications and plays vibration and ringtone alerts for incoming chat
 * messages. init must run first. It stores the context, looks up the notification, audio and
 * vibrator services, and picks English or Chinese hint strings from the default locale. On Android
 * O and later it also creates the channel the builder posts to. onNewMessage drops messages that
 * the message filter rejects or that belong to a no-push group; showNotification then builds and
 * posts the notification, and playAlerts vibrates and rings, throttled to once per second. An
 * optional EaseNotificationInfoProvider can override the title, text, icon and launch intent, and
 * reset clears the unread counters and cancels the background notification.
 */
package cc.elnoria.app.module.chat.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import cc.elnoria.app.core.ChatManager;
import cc.elnoria.app.core.ForegroundTracker;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.util.other.ThreadUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * new message notifier class
 */
public class EaseNotifier {

    private static final String TAG = "EaseNotifier";
    /**
     * Background notifications replace each other under MESSAGE_NOTIFICATION_ID, which reset
     * cancels. Foreground alerts use the separate ALERT_NOTIFICATION_ID and are cancelled by a
     * delayed task.
     */
    protected static int MESSAGE_NOTIFICATION_ID = 0x155;
    protected static int ALERT_NOTIFICATION_ID = 0x16d;
    private static final String CHANNEL_ID = "chat";

    Ringtone ringtone = null;
    protected Context appContext;
    protected NotificationManager notificationManager = null;
    /**
     * Filled only for background notifications posted with numIncrease set; resetCount clears both
     * this set and unreadCount.
     */
    protected HashSet<String> unreadSenders = new HashSet<String>();
    /**
     * Time of the last playAlerts call that passed the one-second throttle.
     */
    protected long lastVibrateTime;
    protected Vibrator vibrator;
    protected AudioManager audioManager;


    protected int unreadCount = 0;

    private static final String LANGUAGE_ZH = "zh";
    /**
     * Index order is tied to the switch in showNotification: 0 text, 1 image, 2 voice, 3 location,
     * 4 video, 5 file. Both arrays must keep the same order.
     */
    protected static final String[] ENGLISH_HINTS = new String[]{"sent a message", "sent a picture", "sent a voice", "sent location message", "sent a video", "sent a file", "%1 contacts sent %2 messages"};
    protected static final String[] CHINESE_HINTS = new String[]{"发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息", "发来一个视频", "发来一个文件", "%1个联系人发来%2条消息"};

    protected String[] hints;
    protected String packageName;

    /**
     * init with context
     */
    public EaseNotifier init(Context context) {
        appContext = context;

        notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        packageName = appContext.getApplicationInfo().packageName;

        // The language is chosen once here, so a later locale change keeps the hints picked at
        // init.
        if (LANGUAGE_ZH.equals(Locale.getDefault().getLanguage())) {
            hints = CHINESE_HINTS;
        } else {
            hints = ENGLISH_HINTS;
        }

        audioManager = ((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);

        // On O and later, a notification posted to a channel that does not exist is not shown, so
        // the channel is created before any notification uses CHANNEL_ID.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel(context, CHANNEL_ID,"聊天",NotificationManager.IMPORTANCE_HIGH);
        }

        // Returning this lets the call be chained right after construction.
        return this;
    }

    /**
     * resets the unread counters and cancels the message notification
     */
    public void reset() {
        resetCount();
        cancelNotification();
    }

    void resetCount() {
        unreadCount = 0;
        unreadSenders.clear();
    }

    void cancelNotification() {
        // The null check lets reset run before init without throwing.
        if (notificationManager != null)
            notificationManager.cancel(MESSAGE_NOTIFICATION_ID);
    }

    /**
     * handle the new message: shows a notification unless it is filtered out
     * or comes from a group without push, then plays the alerts
     *
     * @param message
     */
    public synchronized void onNewMessage(EMMessage message) {
        Logger2.e(TAG, "onNewMsg " + Thread.currentThread().getName());
        // Synchronized, so messages arriving on several threads are handled one at a time. A
        // message the filter rejects gets neither a notification nor an alert.
        if (!ChatManager.getInstance().getMessageFilter().shouldNotify(message)) {
            return;
        }

        try {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                // If no push configs are cached yet, they are fetched from the server before the
                // no-push group list is read.
                if(EMClient.getInstance().pushManager().getPushConfigs() == null) {//If not configed, fetch configs from server
                    EMClient.getInstance().pushManager().getPushConfigsFromServer();
                }
                List<String> listNoPushGroups = EMClient.getInstance().pushManager().getNoPushGroups();
                // For a group message, the recipient is compared against the no-push list, and a
                // match skips both notification and alerts. A HyphenateException also returns
                // without notifying.
                if (listNoPushGroups != null && listNoPushGroups.contains(message.getTo())) {
                    return;
                }
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
            return;
        }

        // check if app is in background
        if (!ForegroundTracker.getInstance().isForeground()) {
            // Both branches post a notification. In the foreground it is a short-lived alert and
            // the unread counters stay unchanged.
            showNotification(message, false);
        } else {
            showNotification(message, true);
        }
        playAlerts(message);
    }

    private void showNotification(EMMessage message, boolean isForeground) {
        showNotification(message, isForeground, true);
    }

    /**
     * send it to notification bar
     */
    protected void showNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
        try {
            // The ticker starts as the sender plus a space. For example, sender "bob" sending an
            // image gives "bob " followed by hints[1]. Types outside the switch keep just the
            // sender and the space.
            String ticker = message.getFrom() + " ";
            switch (message.getType()) {
                case TXT:
                    ticker += hints[0];
                    break;
                case IMAGE:
                    ticker += hints[1];
                    break;
                case VOICE:
                    ticker += hints[2];
                    break;
                case LOCATION:
                    ticker += hints[3];
                    break;
                case VIDEO:
                    ticker += hints[4];
                    break;
                case FILE:
                    ticker += hints[5];
                    break;
                default:
                    break;
            }

            String contentTitle = (String) appContext.getPackageManager()
                    .getApplicationLabel(appContext.getApplicationInfo());

            // Provider values replace the defaults only when non-null, so a provider may override
            // the title alone.
            if (notificationInfoProvider != null) {
                String notifyText = notificationInfoProvider.getDisplayedText(message);
                String customContentTitle = notificationInfoProvider.getTitle(message);
                if (notifyText != null) {
                    ticker = notifyText;
                }
                if (customContentTitle != null) {
                    contentTitle = customContentTitle;
                }
            }

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext,CHANNEL_ID)
                    .setSmallIcon(appContext.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);
            // With a provider set, its launch intent is used in place of the app's own launch
            // intent.
            Intent msgIntent = notificationInfoProvider != null ? notificationInfoProvider.getLaunchIntent(message) : intent;

            // A fixed request code with FLAG_UPDATE_CURRENT makes later notifications update the
            // extras of the existing pending intent rather than add another.
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, MESSAGE_NOTIFICATION_ID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (numIncrease && !isForeground) {
                unreadCount++;
                unreadSenders.add(message.getFrom());
            }

            if (notificationInfoProvider != null) {
                int smallIcon = notificationInfoProvider.getSmallIcon(message);
                // Zero from the provider keeps the application icon set on the builder above.
                if (smallIcon != 0) {
                    mBuilder.setSmallIcon(smallIcon);
                }
            }

            mBuilder.setContentTitle(contentTitle);
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(ticker);
            mBuilder.setContentIntent(pendingIntent);

            Notification notification = mBuilder.build();

            if (isForeground) {
                notificationManager.notify(ALERT_NOTIFICATION_ID, notification);
                // foreground alerts are removed again after two seconds
                ThreadUtil.getInstance().runOnUiThreadDelayed(new Runnable() {

                    @Override
                    public void run() {
                        notificationManager.cancel(ALERT_NOTIFICATION_ID);
                    }
                }, 2000L);
            } else {
                // Background notifications stay until tapped, since auto-cancel is set, or until
                // reset cancels them.
                notificationManager.notify(MESSAGE_NOTIFICATION_ID, notification);
            }

        } catch (Exception e) {
            // Any exception while building or posting is logged and swallowed, so onNewMessage
            // still goes on to playAlerts.
            Logger2.e("Exception: " + e.toString());
            e.printStackTrace();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 震动和播放声音提示
     */
    public void playAlerts(EMMessage message) {

        // Throttle example: alerts at 0 ms and 600 ms make the second return here, while one at
        // 1200 ms plays. The time is stamped before the silent-mode check, so a call in silent
        // mode also starts a new one-second window.
        if (System.currentTimeMillis() - lastVibrateTime < 1000) {
            return;
        }

        try {
            lastVibrateTime = System.currentTimeMillis();
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                //静音时不震动和播放声音
                Logger2.e(TAG, "in slient mode now");
                return;
            }
            ChatManager.MessageFilter messageFilter = ChatManager.getInstance().getMessageFilter();

            // need to vibrate?
            if (messageFilter.isVibrationEnabled(message)) {
                // Vibrator pattern: wait 0 ms, vibrate 180 ms, pause 80 ms, vibrate 120 ms. A
                // repeat index of -1 plays it once.
                long[] pattern = new long[]{0, 180, 80, 120};
                vibrator.vibrate(pattern, -1);
            }

            // check if we need to play the notification ringtone
            if (messageFilter.isSoundEnabled(message)) {
                // The ringtone is looked up lazily and cached. If lookup fails, nothing is cached
                // and the next sound alert tries again.
                if (ringtone == null) {
                    Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, notificationUri);
                    if (ringtone == null) {
                        EMLog.d(TAG, "cant find ringtone at:" + notificationUri.getPath());
                        return;
                    }
                }

                // A ringtone still playing is not restarted, so rapid messages do not stack
                // sounds.
                if (!ringtone.isPlaying()) {
                    ringtone.play();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * set the notification content, such as title, icon
     *
     * @param provider
     */
    public void setNotificationInfoProvider(EaseNotifier.EaseNotificationInfoProvider provider) {
        // Can be set at any time: showNotification reads the field on each call, and null restores
        // the defaults.
        notificationInfoProvider = provider;
    }

    /**
     * get notification info
     */
    public interface EaseNotificationInfoProvider {
        /**
         * set the displayed title of this notification
         *
         * @param message
         * @return null will use the application label
         */
        String getTitle(EMMessage message);

        /**
         * set small icon displayed on notification bar
         *
         * @param message
         * @return 0 will use the application icon
         */
        int getSmallIcon(EMMessage message);

        /**
         * set the displayed digest of this notification
         *
         * @param message
         * @return null-will use default digest
         */
        String getDisplayedText(EMMessage message);

        /**
         * set the digest when receive n messages from m contacts/groups
         *
         * @param message
         * @param fromUsersNum number of message sender
         * @param messageNum   number of messages
         */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /**
         * set the intent when notification is pressed
         *
         * @param message
         */
        Intent getLaunchIntent(EMMessage message);
    }

    /**
     * Null until setNotificationInfoProvider is called.
     */
    protected EaseNotificationInfoProvider notificationInfoProvider;
}
