/*
 * Holds a post's place as four strings, post_long, post_lat, post_location and post_complex, and
 * passes them between Android components as a Parcelable. The Parcel constructor reads the fields
 * in the same order writeToParcel writes them, so the two must change together.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

public class PostLocalityResponse extends BaseHelper implements Parcelable {
    /**
     * All four values are Strings, stored and returned exactly as given, with no parsing or
     * checks.
     */
    private String post_long;
    private String post_lat;
    private String post_location;
    private String post_complex;

    public PostLocalityResponse() {
    }

    /**
     * Fills all four fields in one call; the argument order matches the parcel order, with
     * post_long first.
     */
    public PostLocalityResponse(String post_long, String post_lat, String post_location, String post_complex) {
        this.post_long = post_long;
        this.post_lat = post_lat;
        this.post_location = post_location;
        this.post_complex = post_complex;
    }

    /**
     * Each readString must line up with the write at the same position; a null string that was
     * written is read back as null.
     */
    protected PostLocalityResponse(Parcel in) {
        post_long = in.readString();
        post_lat = in.readString();
        post_location = in.readString();
        post_complex = in.readString();
    }

    public static final Creator<PostLocalityResponse> CREATOR = new Creator<PostLocalityResponse>() {
        @Override
        public PostLocalityResponse createFromParcel(Parcel in) {
            return new PostLocalityResponse(in);
        }

        @Override
        public PostLocalityResponse[] newArray(int size) {
            return new PostLocalityResponse[size];
        }
    };

    public String getPost_long() {
        return post_long;
    }

    public void setPost_long(String post_long) {
        this.post_long = post_long;
    }

    public String getPost_lat() {
        return post_lat;
    }

    public void setPost_lat(String post_lat) {
        this.post_lat = post_lat;
    }

    public String getPost_location() {
        return post_location;
    }

    public void setPost_location(String post_location) {
        this.post_location = post_location;
    }

    public String getPost_complex() {
        return post_complex;
    }

    public void setPost_complex(String post_complex) {
        this.post_complex = post_complex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(post_long);
        dest.writeString(post_lat);
        dest.writeString(post_location);
        dest.writeString(post_complex);
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a null field prints as 'null' inside the
        // quotes.
        return "PostLocalityResponse{" +
                "post_long='" + post_long + '\'' +
                ", post_lat='" + post_lat + '\'' +
                ", post_location='" + post_location + '\'' +
                ", post_complex='" + post_complex + '\'' +
                '}';
    }
}
