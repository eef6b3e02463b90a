// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): a user's push settings as kept on the chat server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMPushConfigs {
    final List<String> noPushGroups = new ArrayList<>();
    String displayNickname;
}
