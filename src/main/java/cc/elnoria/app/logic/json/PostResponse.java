/*
 * Holds one post as a mutable object with plain getters and setters, whose fields include other
 * response types for its page, publisher, comments, reactions, topics, saves, mentions, locality
 * and refer. An instance is made either empty through the no-arg constructor and then filled by
 * setters, or rebuilt from a Parcel by CREATOR, which calls the protected Parcel constructor.
 * writeToParcel and that constructor share one fixed field order, so a field added to one must go
 * into the other at the same position. Only the nineteen values written there survive a parcel
 * round trip, and the remaining fields stay null in the rebuilt copy.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Implementing Parcelable lets a post be put into a Bundle or Intent extra and be nested inside
 * other parcelled objects.
 */
public class PostResponse extends BaseHelper implements Parcelable {
    private String post_id;// id
    private String post_page_id;// Page编号
    private String post_link;// 链接
    private String post_title;// 标题
    private String post_desc;// 描述
    private String post_cover;// 封面
    /**
     * Parcelled with writeStringList and read back by createStringArrayList, so whatever List type
     * was set comes back as an ArrayList, and a null list comes back as null.
     */
    private List<String> post_images;// 图片
    private String post_video;// 视频
    private String post_created_at;// 创建时间
    /**
     * Not written to the parcel; recent_comments is the comment list that crosses it.
     */
    private List<PostCommentResponse> comments;// 评论
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has null here even when the
     * sender had reactions.
     */
    private ArrayList<ReactionResponse> reactions;// 表态
    private PageResponse page;//帖子发布的Page
    /**
     * Boxed Integer rather than int, so an absent count stays null; writeValue and readValue carry
     * that null across the parcel, which writeInt could not.
     */
    private Integer comments_count;
    private Integer reactions_count;
    private String post_location;//定位地址
    private ContactResponseJE user_publisher;//发布者的信息

    private String postable_type;//发布者类型
    private List<ReactionResponse> recent_reactions;// 最近的表态
    private PageResponse page_publisher;//帖子发布者的Page
    private String post_images_size;// 图片拼接的尺寸

    private ShareResponse post_share; //分享的帖子
    /**
     * Written with writeTypedList and rebuilt as an ArrayList through PostTopicResponse.CREATOR.
     */
    private List<PostTopicResponse> topics;
    private ArrayList<PostSaveResponse> saves;
    private String post_type;
    private ArrayList<PostCommentResponse> recent_comments;
    private String post_official;

    private List<MentionsResponse> mentions; // @的人

    /**
     * 地理位置信息
     */
    private PostLocalityResponse post_locality;


    /**
     * Last value in the parcel order; any newly parcelled field must be written and read after it
     * in both places.
     */
    private ReferResponse post_refer;


    public ReferResponse getPost_refer() {
        return post_refer;
    }

    public void setPost_refer(ReferResponse post_refer) {
        this.post_refer = post_refer;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_page_id() {
        return post_page_id;
    }

    public void setPost_page_id(String post_page_id) {
        this.post_page_id = post_page_id;
    }

    public String getPost_link() {
        return post_link;
    }

    public void setPost_link(String post_link) {
        this.post_link = post_link;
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

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * post.
     */
    public List<String> getPost_images() {
        return post_images;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list show up in this post.
     */
    public void setPost_images(List<String> post_images) {
        this.post_images = post_images;
    }

    public String getPost_video() {
        return post_video;
    }

    public void setPost_video(String post_video) {
        this.post_video = post_video;
    }

    public String getPost_created_at() {
        return post_created_at;
    }

    public void setPost_created_at(String post_created_at) {
        this.post_created_at = post_created_at;
    }

    public List<PostCommentResponse> getComments() {
        return comments;
    }

    public void setComments(List<PostCommentResponse> comments) {
        this.comments = comments;
    }

    public ArrayList<ReactionResponse> getReactions() {
        return reactions;
    }

    public void setReactions(ArrayList<ReactionResponse> reactions) {
        this.reactions = reactions;
    }

    public PageResponse getPage() {
        return page;
    }

    public void setPage(PageResponse page) {
        this.page = page;
    }

    /**
     * May return null when the count was never set or was null in the parcel; unboxing it straight
     * into an int would then throw NullPointerException.
     */
    public Integer getComments_count() {
        return comments_count;
    }

    public void setComments_count(Integer comments_count) {
        this.comments_count = comments_count;
    }

    public Integer getReactions_count() {
        return reactions_count;
    }

    public void setReactions_count(Integer reactions_count) {
        this.reactions_count = reactions_count;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public ContactResponseJE getUser_publisher() {
        return user_publisher;
    }

    public void setUser_publisher(ContactResponseJE user_publisher) {
        this.user_publisher = user_publisher;
    }

    public String getPostable_type() {
        return postable_type;
    }

    public void setPostable_type(String postable_type) {
        this.postable_type = postable_type;
    }

    public List<ReactionResponse> getRecent_reactions() {
        return recent_reactions;
    }

    public void setRecent_reactions(List<ReactionResponse> recent_reactions) {
        this.recent_reactions = recent_reactions;
    }

    public PageResponse getPage_publisher() {
        return page_publisher;
    }

    public void setPage_publisher(PageResponse page_publisher) {
        this.page_publisher = page_publisher;
    }

    public String getPost_images_size() {
        return post_images_size;
    }

    public void setPost_images_size(String post_images_size) {
        this.post_images_size = post_images_size;
    }

    public ShareResponse getPost_share() {
        return post_share;
    }

    public void setPost_share(ShareResponse post_share) {
        this.post_share = post_share;
    }

    public List<PostTopicResponse> getTopics() {
        return topics;
    }

    public void setTopics(List<PostTopicResponse> topics) {
        this.topics = topics;
    }

    public ArrayList<PostSaveResponse> getSaves() {
        return saves;
    }

    public void setSaves(ArrayList<PostSaveResponse> saves) {
        this.saves = saves;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public ArrayList<PostCommentResponse> getRecent_comments() {
        return recent_comments;
    }

    public void setRecent_comments(ArrayList<PostCommentResponse> recent_comments) {
        this.recent_comments = recent_comments;
    }

    public String getPost_official() {
        return post_official;
    }

    public void setPost_official(String post_official) {
        this.post_official = post_official;
    }

    public List<MentionsResponse> getMentions() {
        return mentions;
    }

    public void setMentions(List<MentionsResponse> mentions) {
        this.mentions = mentions;
    }

    public PostLocalityResponse getPost_locality() {
        return post_locality;
    }

    public void setPost_locality(PostLocalityResponse post_locality) {
        this.post_locality = post_locality;
    }

    /**
     * Writes nineteen values in a fixed order: eleven strings and the image list, then the two
     * counts, three typed lists and two nested parcelables. A Parcel carries no field names, so
     * the constructor below must read in exactly this sequence; one slot out of place misreads
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.post_id);
        dest.writeString(this.post_page_id);
        dest.writeString(this.post_link);
        dest.writeString(this.post_title);
        dest.writeString(this.post_desc);
        dest.writeString(this.post_cover);
        dest.writeStringList(this.post_images);
        dest.writeString(this.post_video);
        dest.writeString(this.post_created_at);
        dest.writeString(this.post_location);
        dest.writeString(this.post_images_size);
        dest.writeString(this.post_type);
        // writeValue tags the value with its type first, so a null count is written as a null
        // marker and reads back as null. reactions_count goes before comments_count, the reverse
        // of their declaration order.
        dest.writeValue(this.reactions_count);
        dest.writeValue(this.comments_count);
        // writeTypedList writes a null list as a marker that createTypedArrayList turns back into
        // null.
        dest.writeTypedList(this.topics);
        dest.writeTypedList(this.recent_comments);
        dest.writeTypedList(this.mentions);
        // Passing flags on gives the nested objects the same write flags as this post.
        dest.writeParcelable(this.post_locality, flags);
        dest.writeParcelable(this.post_refer, flags);
    }

    /**
     * Leaves every field null; used when a post is built up through setters.
     */
    public PostResponse() {
    }

    /**
     * Reached through CREATOR.createFromParcel. Reads the values in the order writeToParcel wrote
     * them, and fields never written, such as comments, reactions, page and saves, keep null.
     */
    protected PostResponse(Parcel in) {
        this.post_id = in.readString();
        this.post_page_id = in.readString();
        this.post_link = in.readString();
        this.post_title = in.readString();
        this.post_desc = in.readString();
        this.post_cover = in.readString();
        this.post_images = in.createStringArrayList();
        this.post_video = in.readString();
        this.post_created_at = in.readString();
        this.post_location = in.readString();
        this.post_images_size = in.readString();
        this.post_type = in.readString();
        // Reads reactions_count before comments_count to match the writes; both are Integer, so
        // swapping these two lines would still compile but exchange the two counts.
        this.reactions_count = (Integer) in.readValue(Integer.class.getClassLoader());
        this.comments_count = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each typed list is rebuilt with its element class's CREATOR, which must read exactly
        // what that class's writeToParcel wrote.
        this.topics = in.createTypedArrayList(PostTopicResponse.CREATOR);
        this.recent_comments = in.createTypedArrayList(PostCommentResponse.CREATOR);
        this.mentions = in.createTypedArrayList(MentionsResponse.CREATOR);
        // readParcelable looks up the class name written by writeParcelable and returns null when
        // null was written.
        this.post_locality = in.readParcelable(PostLocalityResponse.class.getClassLoader());
        this.post_refer = in.readParcelable(ReferResponse.class.getClassLoader());
    }

    /**
     * Android finds this public static field by its name when it unparcels a PostResponse, for
     * example from Intent extras.
     */
    public static final Parcelable.Creator<PostResponse> CREATOR = new Parcelable.Creator<PostResponse>() {
        @Override
        public PostResponse createFromParcel(Parcel source) {
            return new PostResponse(source);
        }

        @Override
        public PostResponse[] newArray(int size) {
            return new PostResponse[size];
        }
    };

    /**
     * Prints all twenty-nine fields, including those not parcelled. Strings are wrapped in single
     * quotes, and lists and nested objects use their own toString; for example, post_id "42"
     * prints as post_id='42', and a null title prints as post_title='null'.
     */
    @Override
    public String toString() {
        return "PostResponse{" +
                "post_id='" + post_id + '\'' +
                ", post_page_id='" + post_page_id + '\'' +
                ", post_link='" + post_link + '\'' +
                ", post_title='" + post_title + '\'' +
                ", post_desc='" + post_desc + '\'' +
                ", post_cover='" + post_cover + '\'' +
                ", post_images=" + post_images +
                ", post_video='" + post_video + '\'' +
                ", post_created_at='" + post_created_at + '\'' +
                ", post_location='" + post_location + '\'' +
                ", post_official='" + post_official + '\'' +
                ", reactions_count=" + reactions_count +
                ", comments_count=" + comments_count +
                ", comments=" + comments +
                ", recent_comments=" + recent_comments +
                ", reactions=" + reactions +
                ", recent_reactions=" + recent_reactions +
                ", page=" + page +
                ", page_publisher=" + page_publisher +
                ", postable_type='" + postable_type + '\'' +
                ", user_publisher=" + user_publisher +
                ", post_images_size='" + post_images_size + '\'' +
                ", post_share=" + post_share +
                ", topics=" + topics +
                ", saves=" + saves +
                ", post_type='" + post_type + '\'' +
                ", mentions=" + mentions +
                ", post_locality=" + post_locality +
                ", post_refer=" + post_refer +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
