package cc.elnoria.app.module.chat.provide;

/**
 * 图片消息
 *
 */
public class ImageMessage extends ChatMessage{}
