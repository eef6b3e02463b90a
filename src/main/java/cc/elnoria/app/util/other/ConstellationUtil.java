/*
 * Maps a zodiac code string from "0" to "11" onto a localized name from string resources and a
 * drawable resource id, returned together in a ConstellationInfo holder. The codes run in order
 * from Aquarius through Capricorn. Any other code, including null or empty, yields Aquarius.
 */
package cc.elnoria.app.util.other;

import android.content.Context;
import android.text.TextUtils;

import cc.elnoria.app.R;

/**
 * Describe:星座工具，通过星座编号获取星座信息
 */
public class ConstellationUtil {

    /**
     * 通过星座编号获取星座信息
     */
    public static ConstellationInfo getZodiacInfo(Context context, String zodiacCode) {
        // Aquarius is preset as the result, so null, empty and unmatched codes all end with it and
        // need no extra branch.
        String name = context.getString(R.string.aquarius);
        int icon = R.drawable.svg_ic_aquarius;
        // The guard matters because a switch on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(zodiacCode)) {
            // Matching is exact String equality. "4" selects Gemini, while "04", " 4" or "12"
            // reach default and keep Aquarius.
            switch (zodiacCode) {
                case "0"://水瓶座
                    name = context.getString(R.string.aquarius);
                    icon = R.drawable.svg_ic_aquarius;
                    break;
                case "1"://双鱼座
                    name = context.getString(R.string.pisces);
                    icon = R.drawable.svg_ic_pisces;
                    break;
                case "2"://白羊座
                    name = context.getString(R.string.aries);
                    icon = R.drawable.svg_ic_aries;
                    break;
                case "3"://金牛座
                    name = context.getString(R.string.taurus);
                    icon = R.drawable.svg_ic_taurus;
                    break;
                case "4"://双子座
                    name = context.getString(R.string.gemini);
                    icon = R.drawable.svg_ic_gemini;
                    break;
                case "5"://巨蟹座
                    name = context.getString(R.string.cancer);
                    icon = R.drawable.svg_ic_cancer;
                    break;
                case "6"://狮子座
                    name = context.getString(R.string.leo);
                    icon = R.drawable.svg_ic_leo;
                    break;
                case "7"://处女座
                    name = context.getString(R.string.virgo);
                    icon = R.drawable.svg_ic_virgo;
                    break;
                case "8"://天秤座
                    name = context.getString(R.string.libra);
                    icon = R.drawable.svg_ic_libra;
                    break;
                case "9"://天蝎座
                    name = context.getString(R.string.scorpio);
                    icon = R.drawable.svg_ic_scorpio;
                    break;
                case "10"://射手座
                    name = context.getString(R.string.sagittarius);
                    icon = R.drawable.svg_ic_sagittarius;
                    break;
                case "11"://摩羯座
                    name = context.getString(R.string.capricorn);
                    icon = R.drawable.svg_ic_capricorn;
                    break;
                // Unknown codes leave the preset Aquarius name and icon in place.
                default:
                    break;
            }
        }
        // A new holder is built on each call, and its name is already resolved through the given
        // context's resources.
        return new ConstellationInfo(icon, name);
    }

    /**
     * Describe:星座信息
     */
    public static class ConstellationInfo {
        /**
         * Drawable resource id, for example R.drawable.svg_ic_gemini for code "4". It is set by
         * the constructor and read through getIconRes.
         */
        int iconRes;
        /**
         * Display name that getZodiacInfo has already localized with Context.getString.
         */
        String name;

        /**
         * Stores both values as given, without any null or resource-id check.
         */
        public ConstellationInfo(int iconRes, String name) {
            this.iconRes = iconRes;
            this.name = name;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getName() {
            return name;
        }
    }
}
