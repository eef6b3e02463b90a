package cc.elnoria.app.module.chat.provide;

/**
 * Description: 语音消息
 */
public class VoiceMessage extends ChatMessage {

}
