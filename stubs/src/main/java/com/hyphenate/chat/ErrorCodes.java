// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the error codes the stand-in answers with.
package com.hyphenate.chat;

final class ErrorCodes {
    static final int INVALID_USER_NAME = 101;
    static final int INVALID_PASSWORD = 102;
    static final int USER_ALREADY_LOGGED_IN = 200;
    static final int USER_NOT_LOGGED_IN = 201;
    static final int AUTHENTICATION_FAILED = 202;
    static final int FILE_NOT_FOUND = 401;
    static final int ATTRIBUTE_NOT_FOUND = 500;
    static final int GROUP_NOT_FOUND = 600;
    static final int GROUP_ALREADY_JOINED = 601;
    static final int GROUP_NOT_JOINED = 602;
    static final int GROUP_PERMISSION_DENIED = 603;

    private ErrorCodes() {
    }
}
