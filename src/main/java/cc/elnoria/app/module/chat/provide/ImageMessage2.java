/*
 * Declares ImageMessage2, a ChatMessage subtype adding no members, which SendImageProvider binds.
 */
package cc.elnoria.app.module.chat.provide;

public class ImageMessage2 extends ChatMessage {
}
