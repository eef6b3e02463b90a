/*
 * Carries a mentioned user's ids, nicknames, avatar and account, and can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the six string fields
 * in one fixed order, and CREATOR rebuilds instances from that stream, so the two sequences must
 * be kept in step.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

public class MentionsResponse extends BaseHelper implements Parcelable
{

    public MentionsResponse()
    {
    }

    /**
     * Fills four of the six fields; id and nickname stay null until their setters run, and they
     * are parceled as null.
     */
    public MentionsResponse(String mention_user_id, String mention_user_nickname, String avatar, String account)
    {
        this.mention_user_id = mention_user_id;
        this.mention_user_nickname = mention_user_nickname;
        this.avatar = avatar;
        this.account = account;
    }

    private String mention_user_id;
    private String id;
    private String mention_user_nickname;
    private String nickname;
    private String avatar;
    private String account;

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value into the wrong field.
     */
    protected MentionsResponse(Parcel in)
    {
        mention_user_id = in.readString();
        id = in.readString();
        mention_user_nickname = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        account = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<MentionsResponse> CREATOR = new Creator<MentionsResponse>()
    {
        @Override
        public MentionsResponse createFromParcel(Parcel in)
        {
            return new MentionsResponse(in);
        }

        @Override
        public MentionsResponse[] newArray(int size)
        {
            return new MentionsResponse[size];
        }
    };

    public String getAvatar()
    {
        return avatar;
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getMention_user_id()
    {
        return mention_user_id;
    }

    public void setMention_user_id(String mention_user_id)
    {
        this.mention_user_id = mention_user_id;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getMention_user_nickname()
    {
        return mention_user_nickname;
    }

    public void setMention_user_nickname(String mention_user_nickname)
    {
        this.mention_user_nickname = mention_user_nickname;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel.writeString accepts null and readString gives it back as null, so unset fields
        // survive a round trip.
        dest.writeString(mention_user_id);
        dest.writeString(id);
        dest.writeString(mention_user_nickname);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(account);
    }
}
