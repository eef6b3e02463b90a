/*
 * Declares VoiceMessage2, a ChatMessage subtype with no members, which ReceiveVoiceProvider binds.
 */
package cc.elnoria.app.module.chat.provide;

public class VoiceMessage2 extends ChatMessage {
}
