/*
 * Declares SendTextMessage, a ChatMessage subtype that adds no members of its own.
 */
package cc.elnoria.app.module.chat.provide;

public class SendTextMessage extends ChatMessage {
}
