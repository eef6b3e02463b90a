/*
 * Declares RedPacketReadMessage, a ChatMessage subtype with no members, rendered by
 * RedPacketReadProvider.
 */
package cc.elnoria.app.module.chat.provide;

public class RedPacketReadMessage extends ChatMessage {
}
