/*
 * Maps the server's answer to a pay order into a payment type and a nested DataResponse. The
 * caller reads type to pick the payment path, then reads from data only the fields that path
 * needs: the WeChat request fields or the Alipay order_str. Both kinds share one nested class, so
 * the fields the server leaves out stay null.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Answer to a pay order: type is alipay, wechatPay or walletPay; data holds what the chosen
 * payment app needs (none for walletPay).
 */
public class PayOrderResponse extends BaseHelper {

    private String type;
    /**
     * May be null, for example for walletPay, so check it before reading any field.
     */
    private DataResponse data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataResponse getData() {
        return data;
    }

    public void setData(DataResponse data) {
        this.data = data;
    }

    /**
     * WeChat pay request fields, or the Alipay order string.
     */
    public static class DataResponse extends BaseHelper {

        /**
         * appid through sign together form a WeChat pay request; every one is kept as text and
         * passed on without conversion.
         */
        private String appid;
        private String partnerid;
        private String prepayid;
        // JSON key "package", a Java keyword
        private String packageValue;
        private String noncestr;
        /**
         * Text, not a number, so its digits are handed on exactly as received.
         */
        private String timestamp;
        private String sign;
        // Alipay
        private String order_str;

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        /**
         * The getter and the setter both carry the name, so fastjson reads and writes the key as
         * package instead of packageValue. Removing either annotation breaks that direction only.
         */
        @JSONField(name = "package")
        public String getPackageValue() {
            return packageValue;
        }

        @JSONField(name = "package")
        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        /**
         * The only field the Alipay path reads; it is null on WeChat answers.
         */
        public String getOrder_str() {
            return order_str;
        }

        public void setOrder_str(String order_str) {
            this.order_str = order_str;
        }
    }
}
