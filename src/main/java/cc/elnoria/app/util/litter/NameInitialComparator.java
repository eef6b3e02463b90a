/*
 * Orders names by their first two characters after upper-casing. A name whose first character is
 * not an ASCII digit or A-Z sorts after all others. When first characters tie, the second
 * character breaks the tie, and a one-character name uses '#' as its second code.
 */
package cc.elnoria.app.util.litter;

import java.util.Comparator;

/**
 * class desc:A Comparator class ,just compare the initial between two Name
 */
public class NameInitialComparator implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        // A one-character String's hashCode equals that character's code, so this is the
        // upper-cased first char code. For example, "ab" vs "Ac" finds 'A' equal to 'A', then
        // returns 'B' (66) minus 'C' (67) = -1.
        int lhsFirstCharCode = (lhs.charAt(0) + "").toUpperCase().hashCode();
        int lhsSecondCharCode;
        if (lhs.length() > 1) {
            lhsSecondCharCode = (lhs.charAt(1) + "").toUpperCase().hashCode();
        } else {
            lhsSecondCharCode = '#';
        }

        int rhsFirstCharCode = (rhs.charAt(0) + "").toUpperCase().hashCode();
        int rhsSecondCharCode;
        if (rhs.length() > 1) {
            rhsSecondCharCode = (rhs.charAt(1) + "").toUpperCase().hashCode();
        } else {
            rhsSecondCharCode = '#';
        }

        boolean lhsSC = isSpecialCode(lhsFirstCharCode);
        boolean rhsSC = isSpecialCode(rhsFirstCharCode);
        if (lhsSC && !rhsSC) {
            return 1;
        } else if (!lhsSC && rhsSC) {
            return -1;
        }
        if (lhsFirstCharCode == rhsFirstCharCode) {
            return lhsSecondCharCode - rhsSecondCharCode;
        } else {
            return lhsFirstCharCode - rhsFirstCharCode;
        }
    }

    /**
     * Single-character hash codes serve as char codes here: 48 for '0', 57 for '9', 65 for 'A' and
     * 90 for 'Z'. Lowercase letters and CJK characters therefore count as special.
     */
    public static boolean isSpecialCode(int charCode) {
        if (charCode < "0".hashCode()) {
            return true;
        } else if (charCode > "9".hashCode() && charCode < "A".hashCode()) {
            return true;
        } else if (charCode > "Z".hashCode()) {
            return true;
        }
        return false;
    }

    public static boolean isLetterOrDigit(int code) {
        if ((code >= "0".hashCode() && code <= "9".hashCode()) || (code >= "A".hashCode() && code <= "Z".hashCode())) {
            return true;
        } else {
            return false;
        }
    }
}
