package cc.elnoria.app.module.chat.provide;

/**
 * Description: 公告
 */
public class AnnouncementMessage extends ChatMessage {


}
