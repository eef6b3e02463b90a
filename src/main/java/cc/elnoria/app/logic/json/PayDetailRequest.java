/*
 * Holds a bill id and two lists of string ids, and lets Android pass them between components as a
 * Parcelable. writeToParcel writes the fields in one fixed order: bill_id, then coupon_ids, then
 * payment_ids. The Parcel constructor reads them back in that same order, because a parcel is read
 * by position. CREATOR is how the framework reaches that constructor.
 */
package cc.elnoria.app.logic.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import cc.elnoria.app.util.base.BaseHelper;

public class PayDetailRequest extends BaseHelper implements Parcelable {

    private String bill_id;
    private ArrayList<String> coupon_ids;
    private ArrayList<String> payment_ids;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public ArrayList<String> getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(ArrayList<String> coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public ArrayList<String> getPayment_ids() {
        return payment_ids;
    }

    public void setPayment_ids(ArrayList<String> payment_ids) {
        this.payment_ids = payment_ids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bill_id);
        // A null list is written as a length of -1, and createStringArrayList turns that back into
        // null, so null and empty lists stay distinct after a round trip.
        dest.writeStringList(this.coupon_ids);
        dest.writeStringList(this.payment_ids);
    }

    public PayDetailRequest() {
    }

    protected PayDetailRequest(Parcel in) {
        this.bill_id = in.readString();
        this.coupon_ids = in.createStringArrayList();
        this.payment_ids = in.createStringArrayList();
    }

    @Override
    public String toString() {
        // Lists print through ArrayList.toString, so ids a and b show as [a, b].
        return "PayDetailRequest{" +
                "bill_id='" + bill_id + '\'' +
                ", coupon_ids=" + coupon_ids +
                ", payment_ids=" + payment_ids +
                '}';
    }

    public static final Parcelable.Creator<PayDetailRequest> CREATOR = new Parcelable.Creator<PayDetailRequest>() {
        public PayDetailRequest createFromParcel(Parcel source) {
            return new PayDetailRequest(source);
        }

        public PayDetailRequest[] newArray(int size) {
            return new PayDetailRequest[size];
        }
    };
}
