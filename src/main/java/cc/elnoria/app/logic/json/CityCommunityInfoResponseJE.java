/*
 * Holds a record of shop_-prefixed fields along with nested discount, room type, activity,
 * welfare, people, function and recent event data, and lets the whole tree be passed through an
 * Android Parcel. Each class writes its fields in writeToParcel and reads them back, in exactly
 * the same order, in a protected constructor that takes a Parcel; its static CREATOR calls that
 * constructor. A single nested object goes through writeParcelable and readParcelable with the
 * nested class's loader. A list goes through writeTypedList and createTypedArrayList with its
 * element type's CREATOR. All other members are plain getters and setters that store and return
 * values without checking or changing them.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Top-level record. Every one of its fields is parcelled, so a new field needs a write in
 * writeToParcel and a read at the same position in the Parcel constructor. Without the matching
 * read, each later read takes bytes meant for the field before it.
 */
public class CityCommunityInfoResponseJE extends BaseHelper implements Parcelable {

    private String _id;
    private String shop_id;
    private String shop_icon;
    private String shop_name;
    private String shop_city;
    /**
     * Primitive int, so an instance that was never set holds 0, and writeInt/readInt carry that 0
     * through a parcel like any other value.
     */
    private int shop_city_id;
    private String shop_address;
    private String shop_detail_address;
    /**
     * Both coordinates are doubles. They go through writeDouble and readDouble, so the full 64-bit
     * value comes back unchanged after a round trip.
     */
    private double shop_coordinate_x;
    private double shop_coordinate_y;
    /**
     * Kept as a String rather than a number, so writeString carries it unchanged, including null.
     * No numeric parsing happens in this class.
     */
    private String shop_rentfee;
    /**
     * This and the other int flag fields are stored and parcelled as plain ints. Nothing in this
     * class limits their range, so any int value round-trips.
     */
    private int shop_status;
    private int shop_isnew;
    private int shop_isshow;
    private String shop_city_en_name;
    private int __v;
    private String shop_des;
    private int shop_district_id;
    private int shop_recommand;
    private int shop_show_discount;
    /**
     * May be null. writeParcelable records a null marker in that case, and readParcelable then
     * returns null, so null survives the round trip.
     */
    private ShopDiscountBean shop_discount;
    private String shop_intro;
    private String shop_url;
    private int shop_welfare_isshow;
    private int shop_room_isshow;
    private int shop_people_isshow;
    private int shop_isvisit;
    private String shop_appointment_contact;
    /**
     * Same type as shop_discount but a separate slot in the parcel, written and read after
     * shop_appointment_contact. The two objects are independent.
     */
    private ShopDiscountBean shop_discount_display;
    /**
     * The tag list reuses ShopDiscountBean, so each tag element carries the same color and value
     * string pair as a discount.
     */
    private java.util.List<ShopDiscountBean> shop_tag;
    private java.util.List<ShopRoomTypeBean> shop_room_type;
    private java.util.List<ShopActivityBean> shop_activity;
    private java.util.List<ShopWelfareBean> shop_welfare;
    private java.util.List<ShopPeopleBean> shop_people;
    private java.util.List<ShopFunctionBean> shop_function;
    /**
     * A single object that wraps its own list in data. It is therefore parcelled with
     * writeParcelable, not writeTypedList as the other lists are.
     */
    private RecentEventsBean recent_events;
    /**
     * Parcelled through PostResponse.CREATOR, so PostResponse has to stay Parcelable with a public
     * CREATOR for both writeTypedList and createTypedArrayList to compile.
     */
    private java.util.List<PostResponse> recent_posts;

    public RecentEventsBean getRecent_events() {
        return recent_events;
    }

    public void setRecent_events(RecentEventsBean recent_events) {
        this.recent_events = recent_events;
    }

    /**
     * Returns the stored list reference itself. Changes a caller makes to the returned list show
     * up in this object and in any later parcel written from it.
     */
    public java.util.List<PostResponse> getRecent_posts() {
        return recent_posts;
    }

    public void setRecent_posts(java.util.List<PostResponse> recent_posts) {
        this.recent_posts = recent_posts;
    }

    /**
     * Returns whatever setShop_discount_display stored or the Parcel constructor read. It is null
     * unless one of those supplied an object.
     */
    public ShopDiscountBean getShopDiscountDisplay() {
        return shop_discount_display;
    }

    public void setShop_discount_display(ShopDiscountBean shop_discount_display) {
        this.shop_discount_display = shop_discount_display;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_icon() {
        return shop_icon;
    }

    public void setShop_icon(String shop_icon) {
        this.shop_icon = shop_icon;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getShop_city() {
        return shop_city;
    }

    public void setShop_city(String shop_city) {
        this.shop_city = shop_city;
    }

    public int getShop_city_id() {
        return shop_city_id;
    }

    public void setShop_city_id(int shop_city_id) {
        this.shop_city_id = shop_city_id;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_detail_address() {
        return shop_detail_address;
    }

    public void setShop_detail_address(String shop_detail_address) {
        this.shop_detail_address = shop_detail_address;
    }

    public double getShop_coordinate_x() {
        return shop_coordinate_x;
    }

    public void setShop_coordinate_x(double shop_coordinate_x) {
        this.shop_coordinate_x = shop_coordinate_x;
    }

    public double getShop_coordinate_y() {
        return shop_coordinate_y;
    }

    public void setShop_coordinate_y(double shop_coordinate_y) {
        this.shop_coordinate_y = shop_coordinate_y;
    }

    public String getShop_rentfee() {
        return shop_rentfee;
    }

    public void setShop_rentfee(String shop_rentfee) {
        this.shop_rentfee = shop_rentfee;
    }

    public int getShop_status() {
        return shop_status;
    }

    public void setShop_status(int shop_status) {
        this.shop_status = shop_status;
    }

    public int getShop_isnew() {
        return shop_isnew;
    }

    public void setShop_isnew(int shop_isnew) {
        this.shop_isnew = shop_isnew;
    }

    public int getShop_isshow() {
        return shop_isshow;
    }

    public void setShop_isshow(int shop_isshow) {
        this.shop_isshow = shop_isshow;
    }

    public String getShop_city_en_name() {
        return shop_city_en_name;
    }

    public void setShop_city_en_name(String shop_city_en_name) {
        this.shop_city_en_name = shop_city_en_name;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public String getShop_des() {
        return shop_des;
    }

    public void setShop_des(String shop_des) {
        this.shop_des = shop_des;
    }

    public int getShop_district_id() {
        return shop_district_id;
    }

    public void setShop_district_id(int shop_district_id) {
        this.shop_district_id = shop_district_id;
    }

    public int getShop_recommand() {
        return shop_recommand;
    }

    public void setShop_recommand(int shop_recommand) {
        this.shop_recommand = shop_recommand;
    }

    public int getShop_show_discount() {
        return shop_show_discount;
    }

    public void setShop_show_discount(int shop_show_discount) {
        this.shop_show_discount = shop_show_discount;
    }

    public ShopDiscountBean getShop_discount() {
        return shop_discount;
    }

    public void setShop_discount(ShopDiscountBean shop_discount) {
        this.shop_discount = shop_discount;
    }

    public String getShop_intro() {
        return shop_intro;
    }

    public void setShop_intro(String shop_intro) {
        this.shop_intro = shop_intro;
    }

    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    public int getShop_welfare_isshow() {
        return shop_welfare_isshow;
    }

    public void setShop_welfare_isshow(int shop_welfare_isshow) {
        this.shop_welfare_isshow = shop_welfare_isshow;
    }

    public int getShop_room_isshow() {
        return shop_room_isshow;
    }

    public void setShop_room_isshow(int shop_room_isshow) {
        this.shop_room_isshow = shop_room_isshow;
    }

    public int getShop_people_isshow() {
        return shop_people_isshow;
    }

    public void setShop_people_isshow(int shop_people_isshow) {
        this.shop_people_isshow = shop_people_isshow;
    }

    public int getShop_isvisit() {
        return shop_isvisit;
    }

    public void setShop_isvisit(int shop_isvisit) {
        this.shop_isvisit = shop_isvisit;
    }

    public String getShop_appointment_contact() {
        return shop_appointment_contact;
    }

    public void setShop_appointment_contact(String shop_appointment_contact) {
        this.shop_appointment_contact = shop_appointment_contact;
    }

    /**
     * Returns the stored list itself, which may be null if it was never set or if the parcel held
     * a null list.
     */
    public java.util.List<ShopDiscountBean> getShop_tag() {
        return shop_tag;
    }

    public void setShop_tag(java.util.List<ShopDiscountBean> shop_tag) {
        this.shop_tag = shop_tag;
    }

    public java.util.List<ShopRoomTypeBean> getShop_room_type() {
        return shop_room_type;
    }

    public void setShop_room_type(java.util.List<ShopRoomTypeBean> shop_room_type) {
        this.shop_room_type = shop_room_type;
    }

    public java.util.List<ShopActivityBean> getShop_activity() {
        return shop_activity;
    }

    public void setShop_activity(java.util.List<ShopActivityBean> shop_activity) {
        this.shop_activity = shop_activity;
    }

    public java.util.List<ShopWelfareBean> getShop_welfare() {
        return shop_welfare;
    }

    public void setShop_welfare(java.util.List<ShopWelfareBean> shop_welfare) {
        this.shop_welfare = shop_welfare;
    }

    public java.util.List<ShopPeopleBean> getShop_people() {
        return shop_people;
    }

    public void setShop_people(java.util.List<ShopPeopleBean> shop_people) {
        this.shop_people = shop_people;
    }

    public java.util.List<ShopFunctionBean> getShop_function() {
        return shop_function;
    }

    public void setShop_function(java.util.List<ShopFunctionBean> shop_function) {
        this.shop_function = shop_function;
    }

    /**
     * A two-string value type, used for shop_discount, shop_discount_display and every element of
     * shop_tag.
     */
    public static class ShopDiscountBean extends BaseHelper implements Parcelable {

        private String color;
        private String value;

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Writes color, then value. Both are strings, so swapping the order here without swapping
         * the reads would not fail; it would silently exchange the two values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.color);
            dest.writeString(this.value);
        }

        /**
         * The public no-arg constructor lets an instance be created empty and filled through
         * setters. Parcel reading uses the protected constructor instead.
         */
        public ShopDiscountBean() {
        }

        /**
         * Reads the two strings in the order writeToParcel wrote them. A null written on one side
         * comes back as null here.
         */
        protected ShopDiscountBean(Parcel in) {
            this.color = in.readString();
            this.value = in.readString();
        }

        /**
         * Android finds this field by name when it rebuilds the object. It must stay public static
         * final and named CREATOR, because readParcelable and
         * createTypedArrayList(ShopDiscountBean.CREATOR) both go through it.
         */
        public static final Parcelable.Creator<ShopDiscountBean> CREATOR = new Creator<ShopDiscountBean>() {
            @Override
            public ShopDiscountBean createFromParcel(Parcel source) {
                return new ShopDiscountBean(source);
            }

            @Override
            public ShopDiscountBean[] newArray(int size) {
                return new ShopDiscountBean[size];
            }
        };

        /**
         * Returns 0 because no field holds a file descriptor. The same holds for every
         * describeContents in this file.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Two strings plus one nested image object. The nested object is parcelled after the strings.
     */
    public static class ShopRoomTypeBean extends BaseHelper implements Parcelable {

        private String room_type_name;
        private String room_type_des;
        private RoomImgUrlBean room_img_url;

        public String getRoom_type_name() {
            return room_type_name;
        }

        public void setRoom_type_name(String room_type_name) {
            this.room_type_name = room_type_name;
        }

        public String getRoom_type_des() {
            return room_type_des;
        }

        public void setRoom_type_des(String room_type_des) {
            this.room_type_des = room_type_des;
        }

        public RoomImgUrlBean getRoom_img_url() {
            return room_img_url;
        }

        public void setRoom_img_url(RoomImgUrlBean room_img_url) {
            this.room_img_url = room_img_url;
        }

        /**
         * A name and url pair. It has the same layout as ShopPeopleBean.ImgUrlBean but is a
         * separate type with its own CREATOR, so the two cannot be swapped when reading.
         */
        public static class RoomImgUrlBean extends BaseHelper implements Parcelable {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.url);
            }

            public RoomImgUrlBean() {
            }

            protected RoomImgUrlBean(Parcel in) {
                this.name = in.readString();
                this.url = in.readString();
            }

            public static final Parcelable.Creator<RoomImgUrlBean> CREATOR = new Creator<RoomImgUrlBean>() {
                @Override
                public RoomImgUrlBean createFromParcel(Parcel source) {
                    return new RoomImgUrlBean(source);
                }

                @Override
                public RoomImgUrlBean[] newArray(int size) {
                    return new RoomImgUrlBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * writeParcelable writes the nested object's class name before its fields and passes flags
         * on. That name is what lets the reading side find RoomImgUrlBean again.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.room_type_name);
            dest.writeString(this.room_type_des);
            dest.writeParcelable(this.room_img_url, flags);
        }

        public ShopRoomTypeBean() {
        }

        protected ShopRoomTypeBean(Parcel in) {
            this.room_type_name = in.readString();
            this.room_type_des = in.readString();
            // The RoomImgUrlBean class loader resolves the class name stored by writeParcelable. A
            // null written on the other side comes back as null.
            this.room_img_url = in.readParcelable(RoomImgUrlBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ShopRoomTypeBean> CREATOR = new Creator<ShopRoomTypeBean>() {
            @Override
            public ShopRoomTypeBean createFromParcel(Parcel source) {
                return new ShopRoomTypeBean(source);
            }

            @Override
            public ShopRoomTypeBean[] newArray(int size) {
                return new ShopRoomTypeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Same five fields and the same parcel layout as ShopFunctionBean. The two are distinct types,
     * so a list of one cannot be read with the other's CREATOR by type.
     */
    public static class ShopActivityBean extends BaseHelper implements Parcelable {

        private String name;
        private String url;
        private String status;
        /**
         * A plain int; nothing here keeps it within 0 to 100 or any other range.
         */
        private int percentage;
        private long uid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * Example: name "a", url null, status "s", percentage 40, uid 7 are written as three
         * strings, an int 40 and a long 7. The constructor reads strings, an int, then a long in
         * that sequence and gets back "a", null, "s", 40, 7. Reading the long as an int would
         * misalign every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.status);
            dest.writeInt(this.percentage);
            dest.writeLong(this.uid);
        }

        public ShopActivityBean() {
        }

        /**
         * Must mirror writeToParcel type for type, with three readString calls, then readInt, then
         * readLong.
         */
        protected ShopActivityBean(Parcel in) {
            this.name = in.readString();
            this.url = in.readString();
            this.status = in.readString();
            this.percentage = in.readInt();
            this.uid = in.readLong();
        }

        public static final Parcelable.Creator<ShopActivityBean> CREATOR = new Creator<ShopActivityBean>() {
            @Override
            public ShopActivityBean createFromParcel(Parcel source) {
                return new ShopActivityBean(source);
            }

            @Override
            public ShopActivityBean[] newArray(int size) {
                return new ShopActivityBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The int welfare_type is the first field written, followed by four strings.
     */
    public static class ShopWelfareBean extends BaseHelper implements Parcelable {

        private int welfare_type;
        private String welfare_fee;
        private String welfare_des;
        private String welfare_name;
        private String welfare_icon;

        public int getWelfare_type() {
            return welfare_type;
        }

        public void setWelfare_type(int welfare_type) {
            this.welfare_type = welfare_type;
        }

        public String getWelfare_fee() {
            return welfare_fee;
        }

        public void setWelfare_fee(String welfare_fee) {
            this.welfare_fee = welfare_fee;
        }

        public String getWelfare_des() {
            return welfare_des;
        }

        public void setWelfare_des(String welfare_des) {
            this.welfare_des = welfare_des;
        }

        public String getWelfare_name() {
            return welfare_name;
        }

        public void setWelfare_name(String welfare_name) {
            this.welfare_name = welfare_name;
        }

        public String getWelfare_icon() {
            return welfare_icon;
        }

        public void setWelfare_icon(String welfare_icon) {
            this.welfare_icon = welfare_icon;
        }

        /**
         * The int goes first and the four strings follow in declaration order. The Parcel
         * constructor reads in exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.welfare_type);
            dest.writeString(this.welfare_fee);
            dest.writeString(this.welfare_des);
            dest.writeString(this.welfare_name);
            dest.writeString(this.welfare_icon);
        }

        public ShopWelfareBean() {
        }

        /**
         * Reads the int first, then the fee, description, name and icon strings, matching
         * writeToParcel.
         */
        protected ShopWelfareBean(Parcel in) {
            this.welfare_type = in.readInt();
            this.welfare_fee = in.readString();
            this.welfare_des = in.readString();
            this.welfare_name = in.readString();
            this.welfare_icon = in.readString();
        }

        public static final Parcelable.Creator<ShopWelfareBean> CREATOR = new Creator<ShopWelfareBean>() {
            @Override
            public ShopWelfareBean createFromParcel(Parcel source) {
                return new ShopWelfareBean(source);
            }

            @Override
            public ShopWelfareBean[] newArray(int size) {
                return new ShopWelfareBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Two strings plus a nested image object, laid out like ShopRoomTypeBean but as a separate
     * type.
     */
    public static class ShopPeopleBean extends BaseHelper implements Parcelable {

        private String people_name;
        private String people_des;
        private ImgUrlBean img_url;

        public String getPeople_name() {
            return people_name;
        }

        public void setPeople_name(String people_name) {
            this.people_name = people_name;
        }

        public String getPeople_des() {
            return people_des;
        }

        public void setPeople_des(String people_des) {
            this.people_des = people_des;
        }

        public ImgUrlBean getImg_url() {
            return img_url;
        }

        public void setImg_url(ImgUrlBean img_url) {
            this.img_url = img_url;
        }

        /**
         * A name and url pair with its own CREATOR, parcelled as two strings.
         */
        public static class ImgUrlBean extends BaseHelper implements Parcelable {

            private String name;
            private String url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.url);
            }

            public ImgUrlBean() {
            }

            protected ImgUrlBean(Parcel in) {
                this.name = in.readString();
                this.url = in.readString();
            }

            public static final Parcelable.Creator<ImgUrlBean> CREATOR = new Creator<ImgUrlBean>() {
                @Override
                public ImgUrlBean createFromParcel(Parcel source) {
                    return new ImgUrlBean(source);
                }

                @Override
                public ImgUrlBean[] newArray(int size) {
                    return new ImgUrlBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * The strings come first. The nested image object follows through writeParcelable, which
         * stores its class name so readParcelable can rebuild it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.people_name);
            dest.writeString(this.people_des);
            dest.writeParcelable(this.img_url, flags);
        }

        public ShopPeopleBean() {
        }

        protected ShopPeopleBean(Parcel in) {
            this.people_name = in.readString();
            this.people_des = in.readString();
            // Uses the ImgUrlBean class loader to resolve the stored class name. A null img_url
            // written earlier comes back as null.
            this.img_url = in.readParcelable(ImgUrlBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ShopPeopleBean> CREATOR = new Creator<ShopPeopleBean>() {
            @Override
            public ShopPeopleBean createFromParcel(Parcel source) {
                return new ShopPeopleBean(source);
            }

            @Override
            public ShopPeopleBean[] newArray(int size) {
                return new ShopPeopleBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * The same layout as ShopActivityBean, with three strings, an int and a long in that order.
     */
    public static class ShopFunctionBean extends BaseHelper implements Parcelable {

        private String name;
        private String url;
        private String status;
        private int percentage;
        private long uid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getPercentage() {
            return percentage;
        }

        public void setPercentage(int percentage) {
            this.percentage = percentage;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        /**
         * The order is name, url, status, percentage, uid. The Parcel constructor below has to
         * keep the same order and the same read types.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.url);
            dest.writeString(this.status);
            dest.writeInt(this.percentage);
            dest.writeLong(this.uid);
        }

        public ShopFunctionBean() {
        }

        protected ShopFunctionBean(Parcel in) {
            this.name = in.readString();
            this.url = in.readString();
            this.status = in.readString();
            this.percentage = in.readInt();
            this.uid = in.readLong();
        }

        public static final Parcelable.Creator<ShopFunctionBean> CREATOR = new Creator<ShopFunctionBean>() {
            @Override
            public ShopFunctionBean createFromParcel(Parcel source) {
                return new ShopFunctionBean(source);
            }

            @Override
            public ShopFunctionBean[] newArray(int size) {
                return new ShopFunctionBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * A wrapper that holds one list of event records. Its parcel form is the typed list alone.
     */
    public static class RecentEventsBean extends BaseHelper implements Parcelable {
        private java.util.List<DataBean> data;

        public java.util.List<DataBean> getData() {
            return data;
        }

        public void setData(java.util.List<DataBean> data) {
            this.data = data;
        }

        /**
         * An event record mixing ints, strings and two booleans, with a nested ComplexBean written
         * last.
         */
        public static class DataBean extends BaseHelper implements Parcelable {

            private int event_id;
            private String event_banner;
            private String event_name;
            private int event_complex_id;
            private int event_city_id;
            private int event_fapply;
            private String event_start_time;
            private String event_end_time;
            private String event_address;
            private String event_label;
            private String event_skip_link;
            private int event_amount;
            private String event_url;
            private int event_real_maxmember;
            /**
             * The two booleans are parcelled as single bytes, 1 for true and 0 for false.
             */
            private boolean event_is_end;
            private boolean event_apply_is_end;
            private String event_real_address;
            private ComplexBean complex;

            public int getEvent_id() {
                return event_id;
            }

            public void setEvent_id(int event_id) {
                this.event_id = event_id;
            }

            public String getEvent_banner() {
                return event_banner;
            }

            public void setEvent_banner(String event_banner) {
                this.event_banner = event_banner;
            }

            public String getEvent_name() {
                return event_name;
            }

            public void setEvent_name(String event_name) {
                this.event_name = event_name;
            }

            public int getEvent_complex_id() {
                return event_complex_id;
            }

            public void setEvent_complex_id(int event_complex_id) {
                this.event_complex_id = event_complex_id;
            }

            public int getEvent_city_id() {
                return event_city_id;
            }

            public void setEvent_city_id(int event_city_id) {
                this.event_city_id = event_city_id;
            }

            public int getEvent_fapply() {
                return event_fapply;
            }

            public void setEvent_fapply(int event_fapply) {
                this.event_fapply = event_fapply;
            }

            public String getEvent_start_time() {
                return event_start_time;
            }

            public void setEvent_start_time(String event_start_time) {
                this.event_start_time = event_start_time;
            }

            public String getEvent_end_time() {
                return event_end_time;
            }

            public void setEvent_end_time(String event_end_time) {
                this.event_end_time = event_end_time;
            }

            public String getEvent_address() {
                return event_address;
            }

            public void setEvent_address(String event_address) {
                this.event_address = event_address;
            }

            public String getEvent_label() {
                return event_label;
            }

            public void setEvent_label(String event_label) {
                this.event_label = event_label;
            }

            public String getEvent_skip_link() {
                return event_skip_link;
            }

            public void setEvent_skip_link(String event_skip_link) {
                this.event_skip_link = event_skip_link;
            }

            public int getEvent_amount() {
                return event_amount;
            }

            public void setEvent_amount(int event_amount) {
                this.event_amount = event_amount;
            }

            public String getEvent_url() {
                return event_url;
            }

            public void setEvent_url(String event_url) {
                this.event_url = event_url;
            }

            public int getEvent_real_maxmember() {
                return event_real_maxmember;
            }

            public void setEvent_real_maxmember(int event_real_maxmember) {
                this.event_real_maxmember = event_real_maxmember;
            }

            public boolean isEvent_is_end() {
                return event_is_end;
            }

            public void setEvent_is_end(boolean event_is_end) {
                this.event_is_end = event_is_end;
            }

            public boolean isEvent_apply_is_end() {
                return event_apply_is_end;
            }

            public void setEvent_apply_is_end(boolean event_apply_is_end) {
                this.event_apply_is_end = event_apply_is_end;
            }

            public String getEvent_real_address() {
                return event_real_address;
            }

            public void setEvent_real_address(String event_real_address) {
                this.event_real_address = event_real_address;
            }

            public ComplexBean getComplex() {
                return complex;
            }

            public void setComplex(ComplexBean complex) {
                this.complex = complex;
            }

            /**
             * Writes all 18 fields in declaration order. The Parcel constructor reads the same 18
             * in the same order, so a field added or moved needs the change on both sides.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.event_id);
                dest.writeString(this.event_banner);
                dest.writeString(this.event_name);
                dest.writeInt(this.event_complex_id);
                dest.writeInt(this.event_city_id);
                dest.writeInt(this.event_fapply);
                dest.writeString(this.event_start_time);
                dest.writeString(this.event_end_time);
                dest.writeString(this.event_address);
                dest.writeString(this.event_label);
                dest.writeString(this.event_skip_link);
                dest.writeInt(this.event_amount);
                dest.writeString(this.event_url);
                dest.writeInt(this.event_real_maxmember);
                // true becomes byte 1 and false becomes byte 0. The next line encodes
                // event_apply_is_end the same way.
                dest.writeByte(this.event_is_end ? (byte) 1 : (byte) 0);
                dest.writeByte(this.event_apply_is_end ? (byte) 1 : (byte) 0);
                dest.writeString(this.event_real_address);
                // The nested complex is written last, with its class name. null is allowed and
                // reads back as null.
                dest.writeParcelable(this.complex, flags);
            }

            public DataBean() {
            }

            /**
             * Reads in the order writeToParcel used, from the int id through the nested complex.
             */
            protected DataBean(Parcel in) {
                this.event_id = in.readInt();
                this.event_banner = in.readString();
                this.event_name = in.readString();
                this.event_complex_id = in.readInt();
                this.event_city_id = in.readInt();
                this.event_fapply = in.readInt();
                this.event_start_time = in.readString();
                this.event_end_time = in.readString();
                this.event_address = in.readString();
                this.event_label = in.readString();
                this.event_skip_link = in.readString();
                this.event_amount = in.readInt();
                this.event_url = in.readString();
                this.event_real_maxmember = in.readInt();
                // Any nonzero byte reads as true. So the 1 written for true gives true, and 0
                // gives false.
                this.event_is_end = in.readByte() != 0;
                this.event_apply_is_end = in.readByte() != 0;
                this.event_real_address = in.readString();
                // The ComplexBean class loader resolves the class name that writeParcelable
                // stored.
                this.complex = in.readParcelable(ComplexBean.class.getClassLoader());
            }

            public static final Parcelable.Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel source) {
                    return new DataBean(source);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Two ints around a string, parcelled as int, string, int.
             */
            public static class ComplexBean extends BaseHelper implements Parcelable {

                private int complex_id;
                private String complex_name;
                private int complex_address_id;

                public int getComplex_id() {
                    return complex_id;
                }

                public void setComplex_id(int complex_id) {
                    this.complex_id = complex_id;
                }

                public String getComplex_name() {
                    return complex_name;
                }

                public void setComplex_name(String complex_name) {
                    this.complex_name = complex_name;
                }

                public int getComplex_address_id() {
                    return complex_address_id;
                }

                public void setComplex_address_id(int complex_address_id) {
                    this.complex_address_id = complex_address_id;
                }

                /**
                 * Writes complex_id, complex_name, complex_address_id. The constructor reads int,
                 * string, int in the same order.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeInt(this.complex_id);
                    dest.writeString(this.complex_name);
                    dest.writeInt(this.complex_address_id);
                }

                public ComplexBean() {
                }

                protected ComplexBean(Parcel in) {
                    this.complex_id = in.readInt();
                    this.complex_name = in.readString();
                    this.complex_address_id = in.readInt();
                }

                public static final Parcelable.Creator<ComplexBean> CREATOR = new Creator<ComplexBean>() {
                    @Override
                    public ComplexBean createFromParcel(Parcel source) {
                        return new ComplexBean(source);
                    }

                    @Override
                    public ComplexBean[] newArray(int size) {
                        return new ComplexBean[size];
                    }
                };

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the element count and then each element's fields, without
            // class names. A null list is written as count -1. Example: two events give count 2
            // followed by two DataBean bodies.
            dest.writeTypedList(this.data);
        }

        public RecentEventsBean() {
        }

        protected RecentEventsBean(Parcel in) {
            // Reads the count and builds each element with DataBean.CREATOR. A count of -1 yields
            // null rather than an empty list, so a null data field stays null after the round
            // trip.
            this.data = in.createTypedArrayList(DataBean.CREATOR);
        }

        public static final Parcelable.Creator<RecentEventsBean> CREATOR = new Creator<RecentEventsBean>() {
            @Override
            public RecentEventsBean createFromParcel(Parcel source) {
                return new RecentEventsBean(source);
            }

            @Override
            public RecentEventsBean[] newArray(int size) {
                return new RecentEventsBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Writes each of the 37 fields exactly once, in declaration order. Strings, ints and doubles
     * go in directly, single nested objects go through writeParcelable, and lists go through
     * writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.shop_id);
        dest.writeString(this.shop_icon);
        dest.writeString(this.shop_name);
        dest.writeString(this.shop_city);
        dest.writeInt(this.shop_city_id);
        dest.writeString(this.shop_address);
        dest.writeString(this.shop_detail_address);
        dest.writeDouble(this.shop_coordinate_x);
        dest.writeDouble(this.shop_coordinate_y);
        dest.writeString(this.shop_rentfee);
        dest.writeInt(this.shop_status);
        dest.writeInt(this.shop_isnew);
        dest.writeInt(this.shop_isshow);
        dest.writeString(this.shop_city_en_name);
        dest.writeInt(this.__v);
        dest.writeString(this.shop_des);
        dest.writeInt(this.shop_district_id);
        dest.writeInt(this.shop_recommand);
        dest.writeInt(this.shop_show_discount);
        // A single nested object is written with its class name. The matching read uses the
        // ShopDiscountBean loader, and a null here reads back as null.
        dest.writeParcelable(this.shop_discount, flags);
        dest.writeString(this.shop_intro);
        dest.writeString(this.shop_url);
        dest.writeInt(this.shop_welfare_isshow);
        dest.writeInt(this.shop_room_isshow);
        dest.writeInt(this.shop_people_isshow);
        dest.writeInt(this.shop_isvisit);
        dest.writeString(this.shop_appointment_contact);
        dest.writeParcelable(this.shop_discount_display, flags);
        // The six typed lists follow in a fixed order. Each list's elements must be of the type
        // whose CREATOR the matching read uses, or reading would rebuild the wrong fields.
        dest.writeTypedList(this.shop_tag);
        dest.writeTypedList(this.shop_room_type);
        dest.writeTypedList(this.shop_activity);
        dest.writeTypedList(this.shop_welfare);
        dest.writeTypedList(this.shop_people);
        dest.writeTypedList(this.shop_function);
        // recent_events is one object rather than a list, so it uses writeParcelable. Its own
        // writeToParcel then writes its data list.
        dest.writeParcelable(this.recent_events, flags);
        // recent_posts is the last value written. Each element is written through PostResponse's
        // own writeToParcel.
        dest.writeTypedList(this.recent_posts);
    }

    /**
     * An empty instance for setters to fill. All reference fields start null, and all numeric
     * fields start at 0.
     */
    public CityCommunityInfoResponseJE() {
    }

    /**
     * Reads the 37 values in the exact order writeToParcel wrote them. If shop_city_id were read
     * before shop_city, for example, the int would be taken from the string's bytes and every
     * later field would shift.
     */
    protected CityCommunityInfoResponseJE(Parcel in) {
        this._id = in.readString();
        this.shop_id = in.readString();
        this.shop_icon = in.readString();
        this.shop_name = in.readString();
        this.shop_city = in.readString();
        this.shop_city_id = in.readInt();
        this.shop_address = in.readString();
        this.shop_detail_address = in.readString();
        this.shop_coordinate_x = in.readDouble();
        this.shop_coordinate_y = in.readDouble();
        this.shop_rentfee = in.readString();
        this.shop_status = in.readInt();
        this.shop_isnew = in.readInt();
        this.shop_isshow = in.readInt();
        this.shop_city_en_name = in.readString();
        this.__v = in.readInt();
        this.shop_des = in.readString();
        this.shop_district_id = in.readInt();
        this.shop_recommand = in.readInt();
        this.shop_show_discount = in.readInt();
        // The ShopDiscountBean class loader resolves the stored class name for both shop_discount
        // here and shop_discount_display below.
        this.shop_discount = in.readParcelable(ShopDiscountBean.class.getClassLoader());
        this.shop_intro = in.readString();
        this.shop_url = in.readString();
        this.shop_welfare_isshow = in.readInt();
        this.shop_room_isshow = in.readInt();
        this.shop_people_isshow = in.readInt();
        this.shop_isvisit = in.readInt();
        this.shop_appointment_contact = in.readString();
        this.shop_discount_display = in.readParcelable(ShopDiscountBean.class.getClassLoader());
        // Each createTypedArrayList call uses its element type's CREATOR. A list written as null
        // (count -1) comes back null, not empty.
        this.shop_tag = in.createTypedArrayList(ShopDiscountBean.CREATOR);
        this.shop_room_type = in.createTypedArrayList(ShopRoomTypeBean.CREATOR);
        this.shop_activity = in.createTypedArrayList(ShopActivityBean.CREATOR);
        this.shop_welfare = in.createTypedArrayList(ShopWelfareBean.CREATOR);
        this.shop_people = in.createTypedArrayList(ShopPeopleBean.CREATOR);
        this.shop_function = in.createTypedArrayList(ShopFunctionBean.CREATOR);
        this.recent_events = in.readParcelable(RecentEventsBean.class.getClassLoader());
        // This final read consumes the PostResponse list that writeToParcel wrote last, using
        // PostResponse.CREATOR.
        this.recent_posts = in.createTypedArrayList(PostResponse.CREATOR);
    }

    /**
     * The entry point Android uses to rebuild the top-level record from a parcel. It hands the
     * parcel straight to the protected constructor.
     */
    public static final Parcelable.Creator<CityCommunityInfoResponseJE> CREATOR = new Creator<CityCommunityInfoResponseJE>() {
        @Override
        public CityCommunityInfoResponseJE createFromParcel(Parcel source) {
            return new CityCommunityInfoResponseJE(source);
        }

        @Override
        public CityCommunityInfoResponseJE[] newArray(int size) {
            // Returns an array of the requested size with every slot null, used when arrays of
            // this record are unpacked.
            return new CityCommunityInfoResponseJE[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
