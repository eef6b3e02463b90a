package cc.elnoria.app.module.chat.provide;

/**
 * Description: 分享消息
 */
public class ShareMessage extends ChatMessage {

}
