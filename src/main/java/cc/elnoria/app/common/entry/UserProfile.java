/*
 * Holds a user's profile as ten strings, covering identity, contact and personal details plus the
 * easeMobId and easeMobPsw pair, with plain getters and setters and no logic of its own. Being
 * Serializable, a whole profile can be passed through Java serialization, such as an Intent or
 * Bundle extra.
 */
package cc.elnoria.app.common.entry;

import java.io.Serializable;

public class UserProfile implements Serializable {
    /**
     * Nothing here marks userId as required or unique; it is just another field.
     */
    private String userId;
    private String phone;
    private String account;
    private String avatar;
    private String nickname;
    /**
     * Birthday and gender are free strings; no date parsing or fixed set of values is applied
     * here.
     */
    private String birthday;
    private String gender;
    private String easeMobId;
    /**
     * Paired with easeMobId, but this class does not check that both are set together.
     */
    private String easeMobPsw;
    private String interest;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEaseMobId() {
        return easeMobId;
    }

    public void setEaseMobId(String easeMobId) {
        this.easeMobId = easeMobId;
    }

    public String getEaseMobPsw() {
        return easeMobPsw;
    }

    public void setEaseMobPsw(String easeMobPsw) {
        this.easeMobPsw = easeMobPsw;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }
}
