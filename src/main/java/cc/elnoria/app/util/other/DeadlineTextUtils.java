/*
 * Builds two countdown strings for a matching role. Index 0 is a full prompt: "please pay within"
 * for role "SU" and "please sign within" for "CCA". Index 1 is the bare duration.
 */
package cc.elnoria.app.util.other;

public class DeadlineTextUtils {
    public static String[] getDeadlineTexts(String matchingRole, int deadline) {
        String[] deadlineTexts = new String[2];
        // equals is called on matchingRole, so a null role throws NullPointerException. Any role
        // other than "SU" or "CCA" returns both slots as null.
        if (matchingRole.equals("SU")) {
            if (deadline < 60) {
                deadlineTexts[0] = "请在" + deadline + "分钟内进行支付";
                deadlineTexts[1] = deadline + "分钟";
            } else {
                // Deadlines of 60 minutes or more split into hours and remainder. For example, 135
                // gives h=2 and m=15, which reads "2小时15分钟". An even 120 still prints "0分钟".
                int h = deadline / 60;
                int m = deadline % 60;
                deadlineTexts[0] = "请在" + h + "小时" + m + "分钟内进行支付";
                deadlineTexts[1] = h + "小时" + m + "分钟";
            }
        } else if (matchingRole.equals("CCA")) {
            if (deadline < 60) {
                deadlineTexts[0] = "请在" + deadline + "分钟内进行签署";
                deadlineTexts[1] = deadline + "分钟";
            } else {
                int h = deadline / 60;
                int m = deadline % 60;
                deadlineTexts[0] = "请在" + h + "小时" + m + "分钟内进行签署";
                deadlineTexts[1] = h + "小时" + m + "分钟";
            }
        }
        return deadlineTexts;
    }
}
