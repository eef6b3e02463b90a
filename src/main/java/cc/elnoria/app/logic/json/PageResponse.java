/*
 * Describes a page: its id, account, name, avatar, banner list, text fields, timestamps, user
 * count and status, a list of posts, an icon and a nested share object. It is Parcelable:
 * writeToParcel writes the sixteen fields in declaration order, and the Parcel constructor reads
 * them back in that same order, with CREATOR calling that constructor. The lists and the nested
 * share object travel inside the same parcel, so PostResponse and ShareResponse must themselves be
 * parcelable.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

public class PageResponse extends BaseHelper implements Parcelable
{
    private String page_id;
    private String page_account;
    private String page_name;
    private String page_avatar;
    private List<String> page_banner;
    private String page_description;
    private String page_title;
    private String page_site;
    private String page_location;
    private String page_created_at;
    private String page_updated_at;
    private String page_user_count;
    private String page_user_status;
    private List<PostResponse> posts;
    private String page_icon;
    private ShareResponse page_share;

    /**
     * The no-argument constructor leaves every field null, for code that fills the object through
     * setters.
     */
    public PageResponse()
    {
    }

    protected PageResponse(Parcel in)
    {
        page_id = in.readString();
        page_account = in.readString();
        page_name = in.readString();
        page_avatar = in.readString();
        // createStringArrayList pairs with writeStringList; a null list written on the other side
        // comes back as null rather than empty.
        page_banner = in.createStringArrayList();
        page_description = in.readString();
        page_title = in.readString();
        page_site = in.readString();
        page_location = in.readString();
        page_created_at = in.readString();
        page_updated_at = in.readString();
        page_user_count = in.readString();
        page_user_status = in.readString();
        // PostResponse.CREATOR rebuilds each post, so this list must be written with
        // writeTypedList, which stores the items without class names.
        posts = in.createTypedArrayList(PostResponse.CREATOR);
        page_icon = in.readString();
        // The ShareResponse class loader lets readParcelable find the class name that
        // writeParcelable stored; a null share reads back as null.
        page_share = in.readParcelable(ShareResponse.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(page_id);
        dest.writeString(page_account);
        dest.writeString(page_name);
        dest.writeString(page_avatar);
        // Strings, the string list, the typed list and the parcelable must be written in the same
        // sequence the constructor reads them; a swap only shows up at read time, as mismatched
        // values or an exception.
        dest.writeStringList(page_banner);
        dest.writeString(page_description);
        dest.writeString(page_title);
        dest.writeString(page_site);
        dest.writeString(page_location);
        dest.writeString(page_created_at);
        dest.writeString(page_updated_at);
        dest.writeString(page_user_count);
        dest.writeString(page_user_status);
        // Any field written after posts must also be read after posts in the constructor.
        dest.writeTypedList(posts);
        dest.writeString(page_icon);
        // flags is passed on so the share object is written with the same flags as this page.
        dest.writeParcelable(page_share, flags);
    }

    @Override
    public int describeContents()
    {
        // Returning 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when unparceling, so its name and its public static
     * modifiers must stay as they are.
     */
    public static final Creator<PageResponse> CREATOR = new Creator<PageResponse>()
    {
        @Override
        public PageResponse createFromParcel(Parcel in)
        {
            return new PageResponse(in);
        }

        @Override
        public PageResponse[] newArray(int size)
        {
            return new PageResponse[size];
        }
    };

    public String getPage_icon()
    {
        return page_icon;
    }

    public void setPage_icon(String page_icon)
    {
        this.page_icon = page_icon;
    }

    public String getPage_id()
    {
        return page_id;
    }

    public void setPage_id(String page_id)
    {
        this.page_id = page_id;
    }

    public String getPage_account()
    {
        return page_account;
    }

    public void setPage_account(String page_account)
    {
        this.page_account = page_account;
    }

    public String getPage_name()
    {
        return page_name;
    }

    public void setPage_name(String page_name)
    {
        this.page_name = page_name;
    }

    public String getPage_avatar()
    {
        return page_avatar;
    }

    public void setPage_avatar(String page_avatar)
    {
        this.page_avatar = page_avatar;
    }

    public List<String> getPage_banner()
    {
        return page_banner;
    }

    public void setPage_banner(List<String> page_banner)
    {
        this.page_banner = page_banner;
    }

    public String getPage_description()
    {
        return page_description;
    }

    public void setPage_description(String page_description)
    {
        this.page_description = page_description;
    }

    public String getPage_title()
    {
        return page_title;
    }

    public void setPage_title(String page_title)
    {
        this.page_title = page_title;
    }

    public String getPage_site()
    {
        return page_site;
    }

    public void setPage_site(String page_site)
    {
        this.page_site = page_site;
    }

    public String getPage_location()
    {
        return page_location;
    }

    public void setPage_location(String page_location)
    {
        this.page_location = page_location;
    }

    public String getPage_created_at()
    {
        return page_created_at;
    }

    public void setPage_created_at(String page_created_at)
    {
        this.page_created_at = page_created_at;
    }

    public String getPage_updated_at()
    {
        return page_updated_at;
    }

    public void setPage_updated_at(String page_updated_at)
    {
        this.page_updated_at = page_updated_at;
    }

    public String getPage_user_count()
    {
        return page_user_count;
    }

    public void setPage_user_count(String page_user_count)
    {
        this.page_user_count = page_user_count;
    }

    public String getPage_user_status()
    {
        return page_user_status;
    }

    public void setPage_user_status(String page_user_status)
    {
        this.page_user_status = page_user_status;
    }

    /**
     * Returns the stored list itself, so edits by the caller change what a later writeToParcel
     * sends.
     */
    public List<PostResponse> getPosts()
    {
        return posts;
    }

    public void setPosts(List<PostResponse> posts)
    {
        this.posts = posts;
    }

    public ShareResponse getPage_share()
    {
        return page_share;
    }

    public void setPage_share(ShareResponse page_share)
    {
        this.page_share = page_share;
    }
}
