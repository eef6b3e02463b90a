package cc.elnoria.app.module.chat.provide;

/**
 * 分享消息
 *
 */
public class ShareMessage2 extends ChatMessage{}
