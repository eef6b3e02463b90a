/*
 * One entry of the home feed as the server sends it: an author, a list of content items, comment,
 * like and favourite state, and topic, mention and reference data reused from the logic.json
 * response types. It holds no logic. Every member is a field with a plain getter and setter,
 * nested static classes model each sub-object, and field names keep the server's snake_case. Any
 * part that is never set stays null, and lists are null rather than empty, so callers check before
 * use.
 */
package cc.elnoria.app.common.entry;

import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.logic.json.ReferResponse;

import java.util.List;

/**
 * 首页信息流条目：作者、内容、评论、点赞、收藏、话题、@ 和引用
 */
public class MainData {
    /**
     * The kind of feed entry as a raw string; nothing here checks it against a fixed set of
     * values.
     */
    private String media_type;
    /**
     * The creation time is kept as the server string and is not parsed here.
     */
    private String media_created_at;
    private MediaAuthorBean media_author;
    /**
     * A list, so one entry can carry several content items; null when absent.
     */
    private List<MediaContentsBean> media_contents;
    private MediaCommentsBean media_comments;
    private MediaLikeBean media_like;
    private MediaFavoriteBean media_favorite;
    /**
     * Topics, mentions and the reference reuse response types from logic.json rather than nested
     * classes of this file.
     */
    private List<PostTopicResponse> media_topics;
    private List<MentionsResponse> media_mentions;
    /**
     * A single referenced item, null when never set.
     */
    private ReferResponse media_refer;

    public String getMedia_type() {
        return media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getMedia_created_at() {
        return media_created_at;
    }

    public void setMedia_created_at(String media_created_at) {
        this.media_created_at = media_created_at;
    }

    public MediaAuthorBean getMedia_author() {
        return media_author;
    }

    public void setMedia_author(MediaAuthorBean media_author) {
        this.media_author = media_author;
    }

    /**
     * Returns the list itself, so changes a caller makes show up in this entry.
     */
    public List<MediaContentsBean> getMedia_contents() {
        return media_contents;
    }

    public void setMedia_contents(List<MediaContentsBean> media_contents) {
        this.media_contents = media_contents;
    }

    public MediaCommentsBean getMedia_comments() {
        return media_comments;
    }

    public void setMedia_comments(MediaCommentsBean media_comments) {
        this.media_comments = media_comments;
    }

    public MediaLikeBean getMedia_like() {
        return media_like;
    }

    public void setMedia_like(MediaLikeBean media_like) {
        this.media_like = media_like;
    }

    public MediaFavoriteBean getMedia_favorite() {
        return media_favorite;
    }

    public void setMedia_favorite(MediaFavoriteBean media_favorite) {
        this.media_favorite = media_favorite;
    }

    public List<PostTopicResponse> getMedia_topics() {
        return media_topics;
    }

    public void setMedia_topics(List<PostTopicResponse> media_topics) {
        this.media_topics = media_topics;
    }

    public List<MentionsResponse> getMedia_mentions() {
        return media_mentions;
    }

    public void setMedia_mentions(List<MentionsResponse> media_mentions) {
        this.media_mentions = media_mentions;
    }

    public ReferResponse getMedia_refer() {
        return media_refer;
    }

    public void setMedia_refer(ReferResponse media_refer) {
        this.media_refer = media_refer;
    }

    /**
     * Author of the entry; favorite_status is a string here, while the entry-level favourite state
     * is a boolean.
     */
    public static class MediaAuthorBean {
        private String id;
        private String type;
        private String name;
        private String avatar;
        private String favorite_status;
        /**
         * Each badge carries only an image address.
         */
        private List<BadgesBean> badges;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getFavorite_status() {
            return favorite_status;
        }

        public void setFavorite_status(String favorite_status) {
            this.favorite_status = favorite_status;
        }

        public List<BadgesBean> getBadges() {
            return badges;
        }

        public void setBadges(List<BadgesBean> badges) {
            this.badges = badges;
        }

        /**
         * Nested under the author, so badges belong to the author rather than to the entry.
         */
        public static class BadgesBean {
            private String badge_avatar;

            public String getBadge_avatar() {
                return badge_avatar;
            }

            public void setBadge_avatar(String badge_avatar) {
                this.badge_avatar = badge_avatar;
            }

        }
    }

    /**
     * One content item of the entry; its numeric and geographic values are all strings.
     */
    public static class MediaContentsBean {
        private String postable_id;
        private String postable_type;
        private String post_title;
        private String post_desc;
        private String post_cover;
        /**
         * Cover width and height come as strings, so a layout that sizes the cover from them has
         * to parse them and handle null.
         */
        private String post_cover_w;
        private String post_cover_h;
        private String post_video;
        private String post_link;
        private String post_time;
        private String post_background_color;
        /**
         * Optional location; null when never set.
         */
        private PostGeoBean post_geo;
        /**
         * Carries the same title, content, image and link that ShareContent holds, but no id or
         * type; Contact.getContact shows those two being set separately when a share card is
         * built.
         */
        private PostShareBean post_share;

        public String getPostable_id() {
            return postable_id;
        }

        public void setPostable_id(String postable_id) {
            this.postable_id = postable_id;
        }

        public String getPostable_type() {
            return postable_type;
        }

        public void setPostable_type(String postable_type) {
            this.postable_type = postable_type;
        }

        public String getPost_title() {
            return post_title;
        }

        public void setPost_title(String post_title) {
            this.post_title = post_title;
        }

        public String getPost_desc() {
            return post_desc;
        }

        public void setPost_desc(String post_desc) {
            this.post_desc = post_desc;
        }

        public String getPost_cover() {
            return post_cover;
        }

        public void setPost_cover(String post_cover) {
            this.post_cover = post_cover;
        }

        public String getPost_cover_w() {
            return post_cover_w;
        }

        public void setPost_cover_w(String post_cover_w) {
            this.post_cover_w = post_cover_w;
        }

        public String getPost_cover_h() {
            return post_cover_h;
        }

        public void setPost_cover_h(String post_cover_h) {
            this.post_cover_h = post_cover_h;
        }

        public String getPost_video() {
            return post_video;
        }

        public void setPost_video(String post_video) {
            this.post_video = post_video;
        }

        public String getPost_link() {
            return post_link;
        }

        public void setPost_link(String post_link) {
            this.post_link = post_link;
        }

        public String getPost_time() {
            return post_time;
        }

        public void setPost_time(String post_time) {
            this.post_time = post_time;
        }

        public String getPost_background_color() {
            return post_background_color;
        }

        public void setPost_background_color(String post_background_color) {
            this.post_background_color = post_background_color;
        }

        /**
         * Check for null before reading coordinates, since the location is optional.
         */
        public PostGeoBean getPost_geo() {
            return post_geo;
        }

        public void setPost_geo(PostGeoBean post_geo) {
            this.post_geo = post_geo;
        }

        public PostShareBean getPost_share() {
            return post_share;
        }

        public void setPost_share(PostShareBean post_share) {
            this.post_share = post_share;
        }

        /**
         * Location of a content item: a place name, coordinates and a complex id, all strings.
         */
        public static class PostGeoBean {
            private String location;
            /**
             * Latitude and longitude are strings and must be parsed before use as coordinates.
             */
            private String latitude;
            private String longitude;
            private String complex_id;

            public String getLocation() {
                return location;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public String getLatitude() {
                return latitude;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public String getComplex_id() {
                return complex_id;
            }

            public void setComplex_id(String complex_id) {
                this.complex_id = complex_id;
            }
        }

        /**
         * Share card data for one content item.
         */
        public static class PostShareBean {
            private String title;
            private String content;
            private String image;
            private String link;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getLink() {
                return link;
            }

            public void setLink(String link) {
                this.link = link;
            }
        }
    }

    /**
     * Comment summary of the entry: a total and a list of recent comments.
     */
    public static class MediaCommentsBean {
        /**
         * The comment total is a String, while the like total in MediaLikeBean is an int, so the
         * two are read differently.
         */
        private String count;
        /**
         * Nothing here ties the length of this list to count, so show count as the total rather
         * than the list size.
         */
        private List<LatestBean> latest;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public List<LatestBean> getLatest() {
            return latest;
        }

        public void setLatest(List<LatestBean> latest) {
            this.latest = latest;
        }

        /**
         * One recent comment: its id, its text, its author and, for replies, the user it answers.
         */
        public static class LatestBean {
            private String comment_id;
            private String comment_content;
            private CommentUserBean comment_user;
            /**
             * Null unless the response sets it.
             */
            private CommentReplyToUserBean comment_reply_to_user;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getComment_content() {
                return comment_content;
            }

            public void setComment_content(String comment_content) {
                this.comment_content = comment_content;
            }

            public CommentUserBean getComment_user() {
                return comment_user;
            }

            public void setComment_user(CommentUserBean comment_user) {
                this.comment_user = comment_user;
            }

            public CommentReplyToUserBean getComment_reply_to_user() {
                return comment_reply_to_user;
            }

            public void setComment_reply_to_user(CommentReplyToUserBean comment_reply_to_user) {
                this.comment_reply_to_user = comment_reply_to_user;
            }

            /**
             * Author of a comment; the reply target class reuses it by extending it.
             */
            public static class CommentUserBean {
                private String id;
                private String name;
                private String avatar;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }

            /** The user a comment replies to: the same fields as its author. */
            public static class CommentReplyToUserBean extends CommentUserBean {
            }
        }
    }

    /**
     * Like state of the entry; count and liked are independent fields, so a like toggle must
     * update both to stay consistent.
     */
    public static class MediaLikeBean {
        private String id;
        private String type;
        /**
         * An int defaults to 0 when never set, unlike the string comment count, which stays null.
         */
        private int count;
        /**
         * Defaults to false when never set.
         */
        private boolean liked;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        /**
         * setCount does not touch liked, and setLiked does not touch count; for example, liking an
         * entry with count 4 needs setLiked(true) and setCount(5).
         */
        public void setCount(int count) {
            this.count = count;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }

    /**
     * Favourite state of the entry as a boolean, unlike the author's favorite_status string.
     */
    public static class MediaFavoriteBean {
        /**
         * False when never set, which looks the same as not favourited.
         */
        private boolean status;

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }
}
