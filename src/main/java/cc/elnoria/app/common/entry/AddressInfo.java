/*
 * Holds one address as eight independent strings with plain getters and setters and no logic.
 * Implementing Serializable lets a whole instance travel through Java serialization, such as an
 * Intent or Bundle extra.
 */
package cc.elnoria.app.common.entry;

public class AddressInfo implements java.io.Serializable {
    /**
     * Kept as free text; nothing here restricts its values or ties it to the other fields.
     */
    private String status;
    private String title;
    private String subtitle;
    /**
     * Stored separately from city, district and detail, and no method combines or splits them, so
     * callers keep them consistent themselves.
     */
    private String address;
    private String remark;
    private String city;
    private String district;
    private String detail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
