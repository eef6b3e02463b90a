/*
 * Maps a message pushed over the VIP web socket: an id, the addressee list, a title and an extend
 * payload. The nested ExtendBean maps only bill_id, so any other keys in the payload are not kept.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * Message pushed over the VIP web socket. to lists the addressees ("-all" or "users:<id>").
 */
public class VipSocketResponse extends BaseHelper {

    private String id;
    /**
     * Matching an entry against the current user is left to the code that reads the message; the
     * list is null when the key is absent.
     */
    private List<String> to;
    private String title;
    /**
     * Null when the message carries no extend object, so check it before reading bill_id.
     */
    private ExtendBean extend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTo() {
        return to;
    }

    public void setTo(List<String> to) {
        this.to = to;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ExtendBean getExtend() {
        return extend;
    }

    public void setExtend(ExtendBean extend) {
        this.extend = extend;
    }

    /**
     * Payload of a "bill" message.
     */
    public static class ExtendBean extends BaseHelper {

        private String bill_id;

        public String getBill_id() {
            return bill_id;
        }

        public void setBill_id(String bill_id) {
            this.bill_id = bill_id;
        }
    }
}
