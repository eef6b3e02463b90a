/*
 * Describes one topic entry for a post, with string ids, the topic content and two int values,
 * start and length, and carries it through a Parcel. The two-argument constructor sets only the
 * topic id and content, leaving post_topic_id and post_id null and both ints at 0. The Parcel
 * constructor restores all six fields in the order writeToParcel wrote them, and PostResponse
 * rebuilds its topics list through CREATOR.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

public class PostTopicResponse extends BaseHelper implements Parcelable {
    private String post_topic_id;
    private String post_id;
    private String topic_id;
    private String topic_content;
    /**
     * Plain ints default to 0 and are written with writeInt, so, unlike the string fields, they
     * can never be null.
     */
    private int start;
    private int length;

    public PostTopicResponse() {
    }

    public PostTopicResponse(String topic_id, String topic_content) {
        this.topic_id = topic_id;
        this.topic_content = topic_content;
    }

    /**
     * Reads four strings and then two ints; this must match writeToParcel step for step, or start
     * and length would be read from string slots.
     */
    protected PostTopicResponse(Parcel in) {
        this.post_topic_id = in.readString();
        this.post_id = in.readString();
        this.topic_id = in.readString();
        this.topic_content = in.readString();
        this.start = in.readInt();
        this.length = in.readInt();
    }

    public String getPost_topic_id() {
        return post_topic_id;
    }

    public void setPost_topic_id(String post_topic_id) {
        this.post_topic_id = post_topic_id;
    }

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

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }


    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field: four strings first, then start and length. Any new field must be added
     * here and in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.post_topic_id);
        dest.writeString(this.post_id);
        dest.writeString(this.topic_id);
        dest.writeString(this.topic_content);
        dest.writeInt(this.start);
        dest.writeInt(this.length);
    }

    /**
     * Used by PostResponse's createTypedArrayList and by any other Parcel read of a
     * PostTopicResponse.
     */
    public static final Parcelable.Creator<PostTopicResponse> CREATOR = new Parcelable.Creator<PostTopicResponse>() {
        @Override
        public PostTopicResponse createFromParcel(Parcel source) {
            return new PostTopicResponse(source);
        }

        @Override
        public PostTopicResponse[] newArray(int size) {
            return new PostTopicResponse[size];
        }
    };
}
