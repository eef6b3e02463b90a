package cc.elnoria.app.module.chat.provide;

/**
 * Description: 红包类型
 */
public class RedPacketMessage extends ChatMessage {
}
