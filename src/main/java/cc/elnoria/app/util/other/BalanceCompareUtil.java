package cc.elnoria.app.util.other;

import java.math.BigDecimal;

/**
 * Compares decimal strings with BigDecimal, so values are judged by numeric value and not by their
 * text. Any string that StringUtils.isNumber rejects makes each check return false.
 */
public class BalanceCompareUtil {

  public static boolean isPositive(String number) {

    if (StringUtils.isNumber(number)) {
      BigDecimal n = new BigDecimal(number);
      return n.compareTo(BigDecimal.ZERO) > 0;
    }

    return false;
  }

  public static boolean isZero(String number) {

    if (StringUtils.isNumber(number)) {
      BigDecimal n = new BigDecimal(number);
      // compareTo ignores scale, unlike equals, so "0", "0.0" and "0.00" all count as zero.
      return n.compareTo(BigDecimal.ZERO) == 0;
    }

    return false;
  }

  public static boolean isGreaterOrEqual(String number1, String number2) {

    boolean result = false;
    if (StringUtils.isNumber(number1) && StringUtils.isNumber(number2)) {
      BigDecimal n1 = new BigDecimal(number1);
      BigDecimal n2 = new BigDecimal(number2);
      // compareTo returns -1, 0 or 1, so greater than -1 means number1 >= number2.
      result = n1.compareTo(n2) > -1;
    }

    return result;
  }

  public static boolean isInteger(String number) {

    try {
      BigDecimal bigDecimal = new BigDecimal(number);
      return isIntegerValue(bigDecimal);
    } catch (NumberFormatException ex) {
      return false;
    }
  }

  public static boolean isIntegerValue(BigDecimal bd) {

    // Example: "2.00" has scale 2 but strips to "2" with scale 0, so the result is true; "2.50"
    // strips to "2.5" with scale 1, so it is false.
    return bd.scale() <= 0 || bd.stripTrailingZeros().scale() <= 0;
  }

  public static void main(String[] args) {

    String number = "0";
    String number1 = "0.0";
    String number2 = "0.00";

    boolean s = isZero(number);
    boolean s1 = isZero(number1);
    boolean s2 = isZero(number2);
    System.out.print("s = " + s + ", \n" + s1 + ", \n" + s2);
  }
}
