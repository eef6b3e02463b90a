// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): the options the client is started with.
package com.hyphenate.chat;

public class EMOptions {
    boolean autoLogin = true;
    boolean deleteMessagesAsExitGroup = true;

    /** Contact invitations: the stand-in has no contacts, so this has no effect. */
    public void setAcceptInvitationAlways(boolean value) {
    }

    /** Group invitations are always accepted at once here. */
    public void setAutoAcceptGroupInvitation(boolean value) {
    }

    public void setAutoLogin(boolean value) {
        autoLogin = value;
    }

    public void setDeleteMessagesAsExitGroup(boolean value) {
        deleteMessagesAsExitGroup = value;
    }

    /** Push registration is a no-op here. */
    public void setMipushConfig(String appId, String appKey) {
    }
}
