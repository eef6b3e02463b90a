package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * A post as shown in a topic's image strip (TopicResponse.posts).
 */
public class TopicPostResponse extends BaseHelper {

    private String post_id;
    private String topic_id;
    // a JSON array of image URLs, kept as text; callers parse it
    private String post_images;
    // video URL; a frame of it stands in when there is no image
    private String post_video;

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getPost_images() {
        return post_images;
    }

    public void setPost_images(String post_images) {
        this.post_images = post_images;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }
}
