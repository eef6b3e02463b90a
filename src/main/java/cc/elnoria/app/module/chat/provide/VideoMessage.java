package cc.elnoria.app.module.chat.provide;

/**
 * Description: 视频消息
 */
public class VideoMessage extends ChatMessage {

}
