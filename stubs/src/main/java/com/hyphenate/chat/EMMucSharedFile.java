// Stand-in for the Hyphenate chat SDK (io.hyphenate:chat-sdk): a file shared in a group; the app only names it in a listener.
package com.hyphenate.chat;

public class EMMucSharedFile {
}
