/*
 * Groups the credential strings the app hands to outside services: push keys and a push secret, a
 * WeChat app id and secret, a QQ app id and key, and further lettered app ids and keys. Every
 * field is a public static final String, so any class can read them directly and the compiler
 * copies their text into each caller.
 */
package cc.elnoria.app.common;

public class ApiKeys {

    public static final String PUSH_KEY_A = "YOUR_PUSH_KEY_A";

    public static final String PUSH_KEY_B = "YOUR_PUSH_KEY_B";

    public static final String PUSH_SECRET = "YOUR_PUSH_SECRET";

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    /**
     * The letter suffixes only tell the constants apart; nothing in this class ties a given id to
     * a given key.
     */
    public static final String APP_ID_NUMERIC_B = "YOUR_APP_ID_B";
    public static final String APP_KEY_B = "YOUR_APP_KEY_B";

    public static final String APP_ID_NUMERIC_C = "YOUR_APP_ID_C";

    public static final String APP_ID_NUMERIC_D = "YOUR_APP_ID_D";

    public static final String APP_KEY_C = "YOUR_APP_KEY_C";
    public static final String APP_KEY_D = "YOUR_APP_KEY_D";
    public static final String APP_KEY_E = "YOUR_APP_KEY_E";

    public static final String APP_KEY_F = "YOUR_APP_KEY_F";
    public static final String APP_KEY_G = "YOUR_APP_KEY_G";

    public static final String APP_ID_NUMERIC_E = "YOUR_APP_ID_E";
    public static final String APP_ID_NUMERIC_F = "YOUR_APP_ID_F";
    public static final String APP_KEY_H = "YOUR_APP_KEY_H";

    public static final String APP_ID_NUMERIC_G = "YOUR_APP_ID_G";
}
