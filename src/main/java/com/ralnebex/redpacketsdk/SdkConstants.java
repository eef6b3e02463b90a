/*
 * Groups integer constants: an SDK version number and eight sequential error codes, CODE_1 to
 * CODE_8, valued 1 to 8.
 */
package com.ralnebex.redpacketsdk;

public class SdkConstants {

    public static class Version {
        public static final int SDK_INT = 8;
    }

    public static class ErrorCode {
        public static final int CODE_1 = 1;
        public static final int CODE_2 = 2;
        public static final int CODE_3 = 3;
        public static final int CODE_4 = 4;
        public static final int CODE_5 = 5;
        public static final int CODE_6 = 6;
        public static final int CODE_7 = 7;
        public static final int CODE_8 = 8;
    }
}
