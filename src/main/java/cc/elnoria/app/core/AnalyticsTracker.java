/*
 * Feeds user, app and event data into the GrowingIO analytics SDK through static helpers. init
 * must run first with the Application: it builds a configuration with ID tracking, all-fragment
 * tracking and the install channel, then starts the SDK. Every other method reaches the SDK
 * through GrowingIO.getInstance or the static trackBanner. setUserProfile sets the user id and
 * profile variables, clearUserId removes the id, and the track methods send named events,
 * optionally with a small JSON map of variables.
 */
package cc.elnoria.app.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cc.elnoria.app.R;
import cc.elnoria.app.common.entry.Space;
import cc.elnoria.app.common.entry.User;
import cc.elnoria.app.util.other.AppInfo;
import cc.elnoria.app.util.other.ChannelUtil;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    public static final String SPLASH_AD_TYPE = "kaiping";
    public static final String HOME_AD_TYPE = "shouyeguanggao";
    public static final String TOPIC_TYPE = "huati";
    public static final String ACTIVITY_TYPE = "huodong";
    public static final String GROUP_TYPE = "qun";

    public static final String ORDER_PAY_AD_TEXT = "订单支付成功广告";
    public static final String SIDE_AD_ENTRY_TEXT = "侧面广告入口";
    public static final String SIDE_AD_CLOSE_TEXT = "侧面广告关闭";

    /**
     * JSON keys shared by trackEventWithId and trackEventWithType, so both helpers send the id
     * under the same key.
     */
    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String TYPE_KEY = "type";

    public static void init(Application application) {
        Configuration configuration = new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel(ChannelUtil.getChannel(application));
        GrowingIO.startWithConfiguration(application, configuration);
    }

    /**
     * A null user skips the user id and every people variable, but the four app variables are
     * still set; the context supplies the gender strings and the channel lookup.
     */
    public static void setUserProfile(Context context, User user) {
        GrowingIO growingIO = GrowingIO.getInstance();
        if (user != null) {
            growingIO.setUserId(user.getUserId());
            // Falls back to the user id when the real name is null or empty, so the name variable
            // is never left blank while a user id exists.
            growingIO.setPeopleVariable("名称", TextUtils.isEmpty(user.getRealName()) ? user.getUserId() : user.getRealName());
            growingIO.setPeopleVariable("昵称", user.getNickname());
            growingIO.setPeopleVariable("手机号", user.getPhone());
            // Only a gender of "1" maps to the boy string; any other value, including null, maps
            // to the girl string. The check-in variable on the next line follows the same rule
            // with "1".
            growingIO.setPeopleVariable("性别", context.getString("1".equals(user.getGender()) ? R.string.gender_boy : R.string.gender_girl));
            growingIO.setPeopleVariable("是否入住", "1".equals(user.getCheckIn()) ? "已入住" : "未入住");
            Space space = user.getUserCurrentSpace();
            // The community variable is sent only when a current space exists and its complex name
            // is non-empty.
            if (space != null && !TextUtils.isEmpty(space.getComplexName())) {
                growingIO.setPeopleVariable("入住社区", space.getComplexName());
            }
        }
        // The version code comes from AppInfo, the package type is a fixed literal, and the
        // channel uses the same ChannelUtil lookup as init.
        growingIO.setAppVariable("应用版本号", String.valueOf(AppInfo.getVersionCode()));
        growingIO.setAppVariable("安装包类型", "RELEASE");
        growingIO.setAppVariable("安装包渠道", ChannelUtil.getChannel(context));
        growingIO.setAppVariable("Android版本名", Build.VERSION.RELEASE);
    }

    public static void clearUserId() {
        GrowingIO.getInstance().clearUserId();
    }

    /**
     * sets up banner tracker
     *
     * @param banner   banner on screen
     * @param imageIds list of image identifiers
     */
    public static void trackBanner(View banner, List<String> imageIds) {
        GrowingIO.trackBanner(banner, imageIds);
    }

    /**
     * tracks an event by its key, without variables
     *
     * @param eventKey event key identifier
     */
    public static void trackEvent(String eventKey) {
        GrowingIO.getInstance().track(eventKey);
    }

    /**
     * tracks an event with two variable (id: idValue, name: nameValue)
     *
     * @param eventKey  key identifier
     * @param IdValue   id value
     * @param nameValue name value
     */
    public static void trackEventWithId(String eventKey, String IdValue, String nameValue) {
        // Builds a two-key JSON object of id and name; Android's JSONObject drops a key whose
        // value is null. On JSONException the event is not tracked and only the stack trace is
        // printed.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ID_KEY, IdValue);
            jsonObject.put(NAME_KEY, nameValue);
            GrowingIO.getInstance().track(eventKey, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * tracks an event with two variable (id: idValue, type: typeValue)
     *
     * @param eventKey  key identifier
     * @param IdValue   id value
     * @param typeValue type value
     */
    public static void trackEventWithType(String eventKey, String IdValue, String typeValue) {
        // Same flow as trackEventWithId, but the second variable is stored under the type key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ID_KEY, IdValue);
            jsonObject.put(TYPE_KEY, typeValue);
            GrowingIO.getInstance().track(eventKey, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
