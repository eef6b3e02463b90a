/*
 * Declares FileMessage2, a ChatMessage subtype adding no members, which SendFileProvider binds.
 */
package cc.elnoria.app.module.chat.provide;

public class FileMessage2 extends ChatMessage {
}
