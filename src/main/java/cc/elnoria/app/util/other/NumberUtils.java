/*
 * Checks whether numeric strings or doubles hold whole numbers, and rounds to two decimals with
 * HALF_UP through BigDecimal. formatNumber combines both: it prints whole values without a
 * fraction and others rounded to two places.
 */
package cc.elnoria.app.util.other;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberUtils {


    /**
     * 判断字符串是否是一个整数。
     */
    public static boolean isIntegerString(String value){
        try {
            // A whole number is detected by rounding and comparing. "2.0" and "1e3" give true,
            // "2.5" gives false. Text that cannot be parsed lands in the NumberFormatException
            // branch.
            double b = Double.valueOf(value);//把字符串强制转换为数字
            long round = Math.round(b);//是整数返回true，不是返回false
            if (round == b){
                return true;
            }else {
                return false;
            }
        }catch (NumberFormatException e){//如果抛出异常，返回false
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 一个整数可能是2.0，29998.0，20000.0等的double格式的，判断是否是整数。只针对整数构建的double有效，对于
     * 2.00001，3.00000001等类似的无效。
     */
    public static boolean isWholeNumber(double value) {
        // 四舍五入取整，如果和原来的浮点数相等则该浮点数为整数
        return Math.round(value) == value;
    }


    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675, which is stored slightly
     * below that, rounds to 2.67. String.valueOf also drops trailing zeros, so 2.5 prints as
     * "2.5".
     */
    public static String formatTwoDecimals(double value){
        BigDecimal b = new BigDecimal(value);
        double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(v);
    }

    /**
     * Parsing from the string keeps the decimal value exact, so "2.675" becomes 2.68. Text that is
     * not a number throws NumberFormatException.
     */
    public static double parseTwoDecimals(String str){
        BigDecimal b = new BigDecimal(str);
        double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return v;
    }

    public static void main(String[] s){
        String s1 = "s = ";
        System.out.print(s1);
    }

    public static String formatNumber(String numberString){
        try {
            // Empty text is treated as "0", so the method returns "0".
            if (TextUtils.isEmpty(numberString)) {
                numberString = "0";
            }
            Double aDouble = Double.valueOf(numberString);
            double round = Math.round(aDouble);
            if (round == aDouble){
                // Whole values print as a long without a fraction, so "3.0" becomes "3".
                return String.valueOf(aDouble.longValue());
            }else {
                // Other values are rounded HALF_UP to two places, so "2.456" becomes "2.46".
                BigDecimal b = new BigDecimal(aDouble);
                double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                return String.valueOf(v);
            }
        }catch (NumberFormatException e){//如果抛出异常，返回原字符串
            e.printStackTrace();
            // Unparseable input is returned unchanged.
            return numberString;
        }
    }
}
