/*
 * Declares VideoMessage2, a ChatMessage subtype with no members, which ReceiveVideoProvider binds.
 */
package cc.elnoria.app.module.chat.provide;

public class VideoMessage2 extends ChatMessage {
}
