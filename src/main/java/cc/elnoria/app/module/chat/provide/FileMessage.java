package cc.elnoria.app.module.chat.provide;

/**
 * 文件消息
 */
public class FileMessage extends ChatMessage{}
