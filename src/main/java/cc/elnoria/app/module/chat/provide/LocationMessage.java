package cc.elnoria.app.module.chat.provide;

/**
 * 地址消息
 *
 */
public class LocationMessage extends ChatMessage{}
