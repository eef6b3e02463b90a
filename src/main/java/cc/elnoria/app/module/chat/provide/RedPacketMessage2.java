package cc.elnoria.app.module.chat.provide;

/**
 * 红包消息
 *
 */
public class RedPacketMessage2 extends ChatMessage{}
