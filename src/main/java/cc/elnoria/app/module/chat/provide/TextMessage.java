package cc.elnoria.app.module.chat.provide;

/**
 * Description: 普通文本消息类型
 */
public class TextMessage extends ChatMessage {

}
