package cc.elnoria.app.util.other;

/**
 * Remaining-time texts for the contract list.
 */
public class TimeFormatUtils {

    /**
     * The same texts as DeadlineTextUtils.getDeadlineTexts: index 0 the full prompt, index 1 the
     * bare duration. "SU" asks for payment and "CCA" for signing.
     */
    public static String[] formatRemaining(String role, int minutes) {
        return DeadlineTextUtils.getDeadlineTexts(role, minutes);
    }
}
