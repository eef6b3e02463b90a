package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;
import java.util.List;

/**
 * One complaint category of the advice form (GET config/advice) with the advice types it offers.
 */
public class AdviceTypeResponse extends BaseHelper {

    // category name, shown as the tab title
    private String complaint;
    private String complaint_type;
    private List<DataBean> data;

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    public String getComplaint_type() {
        return complaint_type;
    }

    public void setComplaint_type(String complaint_type) {
        this.complaint_type = complaint_type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One advice type. comment_input, when present, asks for an extra input and has the same
     * shape as the one on a filed advice.
     */
    public static class DataBean extends BaseHelper {

        private String type;
        private String title;
        private String detail;
        private AdviceResponse.CommentInputBean comment_input;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public AdviceResponse.CommentInputBean getComment_input() {
            return comment_input;
        }

        public void setComment_input(AdviceResponse.CommentInputBean comment_input) {
            this.comment_input = comment_input;
        }
    }
}
