/*
 * Carries one user's profile as a flat set of fields: account and identity values, personal
 * details, location ids, counters and flags, all held as Strings, plus nested objects and lists
 * for roles, third-party bindings, the share card, memberships, area names, check-in, current
 * space, tags, stories and rentables. Every accessor reads or writes one field directly and
 * nothing is computed, checked or converted, so any field never set is null. Lists and nested
 * objects are stored and returned by reference, so a caller that mutates a returned list also
 * changes this object.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * 实体类
 */
public class ContactResponseJE extends BaseHelper {
    /**
     * Every scalar field, including ids, counts and yes/no flags, is a String, so a caller that
     * needs a number or a boolean has to parse it and decide what null or empty text means.
     */
    private String user_id;
    private String user_account;
    private String user_is_account;
    private String user_account_check;
    private String user_realname;
    private String user_phone;
    private String user_created_at;
    private String user_easemob_id;
    private String user_easemob_password;
    private String user_background;
    private String user_nickname;
    private String user_avatar;
    private String user_gender;
    private String user_birthday;
    private String user_constellation;
    private String user_marital_status;
    /**
     * Hometown and current location are each stored as a province id and city id pair, while the
     * readable names travel separately in hometown_area_name and area_name; nothing here keeps the
     * ids and the name objects in step.
     */
    private String user_hometown_province_id;
    private String user_hometown_city_id;
    private String user_province_id;
    private String user_city_id;
    private String user_signature;
    private String user_education;
    private String user_college_name;
    private String user_occupation;
    private String user_industry;
    private String user_pet;
    private String user_pet_name;
    private String user_interests;
    private String user_updated_at;
    private String user_status;
    private String room_name;
    /**
     * Counts are text too, so Integer.parseInt("12") gives 12, but the same call on a null or
     * non-numeric value throws, so guard it first.
     */
    private String favorite_count;
    private String favorite_status;
    /**
     * user_checkin holds a String while checkin holds a CheckInResponseJE; they are separate
     * fields, and setting one leaves the other unchanged.
     */
    private String user_checkin;
    private String user_company;
    private String post_reaction_count;// 被点赞次数
    private String attention_count;//ta的关注数
    private String mutual_favorite;//互相关注
    /**
     * These lists may be null when unset, and a null list and an empty list are different states
     * here, so check for null before iterating.
     */
    private List<RoleResponse> roles;//用户角色
    private List<ThirdPartResponse> third_part;//是否绑定微信
    private String user_is_service;// 是否服服务商
    private ShareResponse user_share; // 名片分享
    private List<MemberShipResponse> memberships; //用户空间
    /**
     * Both area fields share the AreaNameResponseJE type, so only the field name tells which place
     * a value describes; swapping the two setters would silently swap current and home locations.
     */
    private AreaNameResponseJE area_name;
    private AreaNameResponseJE hometown_area_name;
    private CheckInResponseJE checkin;
    /**
     * current_space is a single SpaceResponseJE, separate from the memberships list; setting one
     * does not update the other.
     */
    private SpaceResponseJE current_space;
    private List<UserTagResponseJE> tag_names;
    /**
     * homepage and memory use the same StoryResponseJE list type, so only the field keeps the two
     * groups apart.
     */
    private List<StoryResponseJE> homepage;
    private List<StoryResponseJE> memory;
    /**
     * rentables is another list kept by reference, and it is null until setRentables is called.
     */
    private List<RentableResponseJE> rentables;

    /**
     * Returns the stored roles list itself, not a copy, so adding to or clearing it changes what
     * later callers of getRoles see.
     */
    public List<RoleResponse> getRoles() {
        return roles;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show up here
     * too, and passing null clears the roles.
     */
    public void setRoles(List<RoleResponse> roles) {
        this.roles = roles;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_company() {
        return user_company;
    }

    public void setUser_company(String user_company) {
        this.user_company = user_company;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getUser_is_account() {
        return user_is_account;
    }

    public void setUser_is_account(String user_is_account) {
        this.user_is_account = user_is_account;
    }

    public String getUser_account_check() {
        return user_account_check;
    }

    public void setUser_account_check(String user_account_check) {
        this.user_account_check = user_account_check;
    }

    public String getUser_realname() {
        return user_realname;
    }

    public void setUser_realname(String user_realname) {
        this.user_realname = user_realname;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getUser_created_at() {
        return user_created_at;
    }

    public void setUser_created_at(String user_created_at) {
        this.user_created_at = user_created_at;
    }

    public String getUser_easemob_id() {
        return user_easemob_id;
    }

    public void setUser_easemob_id(String user_easemob_id) {
        this.user_easemob_id = user_easemob_id;
    }

    public String getUser_easemob_password() {
        return user_easemob_password;
    }

    public void setUser_easemob_password(String user_easemob_password) {
        this.user_easemob_password = user_easemob_password;
    }

    public String getUser_background() {
        return user_background;
    }

    public void setUser_background(String user_background) {
        this.user_background = user_background;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getUser_birthday() {
        return user_birthday;
    }

    public void setUser_birthday(String user_birthday) {
        this.user_birthday = user_birthday;
    }

    public String getUser_constellation() {
        return user_constellation;
    }

    public void setUser_constellation(String user_constellation) {
        this.user_constellation = user_constellation;
    }

    public String getUser_marital_status() {
        return user_marital_status;
    }

    public void setUser_marital_status(String user_marital_status) {
        this.user_marital_status = user_marital_status;
    }

    public String getUser_hometown_province_id() {
        return user_hometown_province_id;
    }

    public void setUser_hometown_province_id(String user_hometown_province_id) {
        this.user_hometown_province_id = user_hometown_province_id;
    }

    public String getUser_hometown_city_id() {
        return user_hometown_city_id;
    }

    public void setUser_hometown_city_id(String user_hometown_city_id) {
        this.user_hometown_city_id = user_hometown_city_id;
    }

    public String getUser_province_id() {
        return user_province_id;
    }

    public void setUser_province_id(String user_province_id) {
        this.user_province_id = user_province_id;
    }

    public String getUser_city_id() {
        return user_city_id;
    }

    public void setUser_city_id(String user_city_id) {
        this.user_city_id = user_city_id;
    }

    public String getUser_signature() {
        return user_signature;
    }

    public void setUser_signature(String user_signature) {
        this.user_signature = user_signature;
    }

    public String getUser_education() {
        return user_education;
    }

    public void setUser_education(String user_education) {
        this.user_education = user_education;
    }

    public String getUser_college_name() {
        return user_college_name;
    }

    public void setUser_college_name(String user_college_name) {
        this.user_college_name = user_college_name;
    }

    public String getUser_occupation() {
        return user_occupation;
    }

    public void setUser_occupation(String user_occupation) {
        this.user_occupation = user_occupation;
    }

    public String getUser_industry() {
        return user_industry;
    }

    public void setUser_industry(String user_industry) {
        this.user_industry = user_industry;
    }

    public String getUser_pet() {
        return user_pet;
    }

    public void setUser_pet(String user_pet) {
        this.user_pet = user_pet;
    }

    public String getUser_pet_name() {
        return user_pet_name;
    }

    public void setUser_pet_name(String user_pet_name) {
        this.user_pet_name = user_pet_name;
    }

    public String getUser_interests() {
        return user_interests;
    }

    public void setUser_interests(String user_interests) {
        this.user_interests = user_interests;
    }

    public String getUser_updated_at() {
        return user_updated_at;
    }

    public void setUser_updated_at(String user_updated_at) {
        this.user_updated_at = user_updated_at;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    /**
     * Returns the raw count text with no default applied, so it is null rather than "0" when the
     * value was never set.
     */
    public String getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(String favorite_count) {
        this.favorite_count = favorite_count;
    }

    /**
     * Returns favorite_status as stored; the class accepts any string here, so its meaning rests
     * entirely on whoever sets it.
     */
    public String getFavorite_status() {
        return favorite_status;
    }

    public void setFavorite_status(String favorite_status) {
        this.favorite_status = favorite_status;
    }


    public String getUser_checkin() {
        return user_checkin;
    }

    public void setUser_checkin(String user_checkin) {
        this.user_checkin = user_checkin;
    }

    /**
     * Returns the tag list by reference, so filtering or sorting it in place alters this object's
     * tags.
     */
    public List<UserTagResponseJE> getTag_names() {
        return tag_names;
    }

    public void setTag_names(List<UserTagResponseJE> tag_names) {
        this.tag_names = tag_names;
    }

    /**
     * Returns the homepage stories list by reference, and it is null when unset.
     */
    public List<StoryResponseJE> getHomepage() {
        return homepage;
    }

    public void setHomepage(List<StoryResponseJE> homepage) {
        this.homepage = homepage;
    }

    public List<StoryResponseJE> getMemory() {
        return memory;
    }

    public void setMemory(List<StoryResponseJE> memory) {
        this.memory = memory;
    }

    public AreaNameResponseJE getArea_name() {
        return area_name;
    }

    public void setArea_name(AreaNameResponseJE area_name) {
        this.area_name = area_name;
    }

    public AreaNameResponseJE getHometown_area_name() {
        return hometown_area_name;
    }

    public void setHometown_area_name(AreaNameResponseJE hometown_area_name) {
        this.hometown_area_name = hometown_area_name;
    }

    /**
     * Returns the nested check-in object, or null; it is unrelated to the String returned by
     * getUser_checkin.
     */
    public CheckInResponseJE getCheckin() {
        return checkin;
    }

    public void setCheckin(CheckInResponseJE checkin) {
        this.checkin = checkin;
    }

    public SpaceResponseJE getCurrent_space() {
        return current_space;
    }

    public void setCurrent_space(SpaceResponseJE current_space) {
        this.current_space = current_space;
    }

    /**
     * The service-provider flag is text, so compare it with equals against the expected value
     * rather than treating it as a boolean.
     */
    public String getUser_is_service() {
        return user_is_service;
    }

    public void setUser_is_service(String user_is_service) {
        this.user_is_service = user_is_service;
    }

    public List<RentableResponseJE> getRentables() {
        return rentables;
    }

    public void setRentables(List<RentableResponseJE> rentables) {
        this.rentables = rentables;
    }

    /**
     * Returns the third-party binding list by reference, and it is null when nothing was set.
     */
    public List<ThirdPartResponse> getThird_part() {
        return third_part;
    }

    public void setThird_part(List<ThirdPartResponse> third_part) {
        this.third_part = third_part;
    }

    public String getPost_reaction_count() {
        return post_reaction_count;
    }

    public void setPost_reaction_count(String post_reaction_count) {
        this.post_reaction_count = post_reaction_count;
    }

    public String getAttention_count() {
        return attention_count;
    }

    public void setAttention_count(String attention_count) {
        this.attention_count = attention_count;
    }

    /**
     * The mutual-follow flag is returned as text, like the other flags.
     */
    public String getMutual_favorite() {
        return mutual_favorite;
    }

    public void setMutual_favorite(String mutual_favorite) {
        this.mutual_favorite = mutual_favorite;
    }

    /**
     * Returns the nested share object, or null if setUser_share was never called.
     */
    public ShareResponse getUser_share() {
        return user_share;
    }

    public void setUser_share(ShareResponse user_share) {
        this.user_share = user_share;
    }

    /**
     * Returns the memberships list by reference; edits to it are visible through this object.
     */
    public List<MemberShipResponse> getMemberships() {
        return memberships;
    }

    public void setMemberships(List<MemberShipResponse> memberships) {
        this.memberships = memberships;
    }
}
