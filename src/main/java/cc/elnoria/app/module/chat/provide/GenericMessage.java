package cc.elnoria.app.module.chat.provide;

/**
 * 通用的消息类
 *
 */
public class GenericMessage extends ChatMessage{}
