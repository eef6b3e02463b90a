/*
 * Bundles a user id, a list of pay method strings and a list of PayDetailRequest entries, and
 * makes the bundle Parcelable so it can be passed inside an Android Parcel. writeToParcel and the
 * protected Parcel constructor write and read the same three fields in the same order, and CREATOR
 * calls that constructor.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import cc.elnoria.app.util.base.BaseHelper;

import java.util.ArrayList;

/**
 * 付款参数
 */
public class BillBodyRequest extends BaseHelper implements Parcelable {

    private String user_id;
    private ArrayList<String> pay_methods;
    private ArrayList<PayDetailRequest> pay_detail;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ArrayList<String> getPay_methods() {
        return pay_methods;
    }

    public void setPay_methods(ArrayList<String> pay_methods) {
        this.pay_methods = pay_methods;
    }

    public ArrayList<PayDetailRequest> getPay_detail() {
        return pay_detail;
    }

    public void setPay_detail(ArrayList<PayDetailRequest> pay_detail) {
        this.pay_detail = pay_detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, so adding or
        // reordering a field means changing both. Only these three fields are written, so any
        // state held by BaseHelper is not carried across.
        dest.writeString(this.user_id);
        dest.writeStringList(this.pay_methods);
        dest.writeTypedList(this.pay_detail);
    }

    public BillBodyRequest() {
    }

    protected BillBodyRequest(Parcel in) {
        this.user_id = in.readString();
        this.pay_methods = in.createStringArrayList();
        // Needs PayDetailRequest.CREATOR because each detail entry is rebuilt from the parcel by
        // that type.
        this.pay_detail = in.createTypedArrayList(PayDetailRequest.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    public static final Creator<BillBodyRequest> CREATOR = new Creator<BillBodyRequest>() {
        @Override
        public BillBodyRequest createFromParcel(Parcel source) {
            return new BillBodyRequest(source);
        }

        @Override
        public BillBodyRequest[] newArray(int size) {
            return new BillBodyRequest[size];
        }
    };
}
