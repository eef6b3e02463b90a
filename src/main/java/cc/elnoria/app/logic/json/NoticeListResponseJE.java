/*
 * Describes one notification entry: the user it concerns, the message's ids, category, sender,
 * icon, link, title, content, read marker and timestamps, plus a nested object of extra details.
 * Every value is stored and returned as given through getter and setter pairs, and the nested
 * MessageExtrasBean follows the same pattern for its own four strings. The outer object only holds
 * a reference to the extras, which is null until set.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * u+ 通知  response
 *
 */
public class NoticeListResponseJE extends BaseHelper
{
    /**
     * user_id and message_user_id are separate fields, and nothing here keeps them equal.
     */
    private String user_id;
    private String user_nickname;
    private String user_avatar;
    private String message_id;
    private String message_user_id;
    private String message_category;
    /**
     * message_related_id and message_from_user_id are opaque strings; this class does not resolve
     * them to other records.
     */
    private String message_related_id;
    private String message_from_user_id;
    private String message_icon;
    private String message_link;
    private String message_title;
    private String message_content;
    /**
     * The read marker is a String rather than a boolean, so callers must compare its text and
     * handle null themselves, since there is no false default.
     */
    private String message_read;
    private String message_created_at;
    private String message_updated_at;
    /**
     * Holds the nested extras by reference, so changes made through the returned object also show
     * up in this entry.
     */
    private MessageExtrasBean message_extras;

    public String getUser_id()
    {
        return user_id;
    }

    public void setUser_id(String user_id)
    {
        this.user_id = user_id;
    }

    public String getUser_nickname()
    {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname)
    {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar()
    {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar)
    {
        this.user_avatar = user_avatar;
    }

    public String getMessage_id()
    {
        return message_id;
    }

    public void setMessage_id(String message_id)
    {
        this.message_id = message_id;
    }

    public String getMessage_user_id()
    {
        return message_user_id;
    }

    public void setMessage_user_id(String message_user_id)
    {
        this.message_user_id = message_user_id;
    }

    public String getMessage_category()
    {
        return message_category;
    }

    public void setMessage_category(String message_category)
    {
        this.message_category = message_category;
    }

    public String getMessage_related_id()
    {
        return message_related_id;
    }

    public void setMessage_related_id(String message_related_id)
    {
        this.message_related_id = message_related_id;
    }

    public String getMessage_from_user_id()
    {
        return message_from_user_id;
    }

    public void setMessage_from_user_id(String message_from_user_id)
    {
        this.message_from_user_id = message_from_user_id;
    }

    public String getMessage_icon()
    {
        return message_icon;
    }

    public void setMessage_icon(String message_icon)
    {
        this.message_icon = message_icon;
    }

    public String getMessage_link()
    {
        return message_link;
    }

    public void setMessage_link(String message_link)
    {
        this.message_link = message_link;
    }

    public String getMessage_title()
    {
        return message_title;
    }

    public void setMessage_title(String message_title)
    {
        this.message_title = message_title;
    }

    public String getMessage_content()
    {
        return message_content;
    }

    public void setMessage_content(String message_content)
    {
        this.message_content = message_content;
    }

    /**
     * Returns null when no extras were set, so callers need a null check before reading its
     * fields.
     */
    public MessageExtrasBean getMessage_extras()
    {
        return message_extras;
    }

    public void setMessage_extras(MessageExtrasBean message_extras)
    {
        this.message_extras = message_extras;
    }

    public String getMessage_read()
    {
        return message_read;
    }

    public void setMessage_read(String message_read)
    {
        this.message_read = message_read;
    }

    public String getMessage_created_at()
    {
        return message_created_at;
    }

    public void setMessage_created_at(String message_created_at)
    {
        this.message_created_at = message_created_at;
    }

    public String getMessage_updated_at()
    {
        return message_updated_at;
    }

    public void setMessage_updated_at(String message_updated_at)
    {
        this.message_updated_at = message_updated_at;
    }

    /**
     * Declared static, so it can be created without an outer NoticeListResponseJE instance; it
     * extends the same base class as the outer type.
     */
    public static class MessageExtrasBean extends BaseHelper
    {
        /**
         * All four extras are strings that are null until set; nothing here decides which of them
         * carry data.
         */
        private String favorite_status;
        private String reaction_type;
        private String post_image;
        private String comment_type;

        public String getFavorite_status()
        {
            return favorite_status;
        }

        public void setFavorite_status(String favorite_status)
        {
            this.favorite_status = favorite_status;
        }

        public String getReaction_type()
        {
            return reaction_type;
        }

        public void setReaction_type(String reaction_type)
        {
            this.reaction_type = reaction_type;
        }

        public String getPost_image()
        {
            return post_image;
        }

        public void setPost_image(String post_image)
        {
            this.post_image = post_image;
        }

        public String getComment_type()
        {
            return comment_type;
        }

        public void setComment_type(String comment_type)
        {
            // Like the other setters, this overwrites any previous value, including with null.
            this.comment_type = comment_type;
        }
    }
}
