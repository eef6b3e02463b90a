/*
 * Holds the data for a VIP benefits screen: two image lists, one for the banner and one for the
 * benefits, plus the text of a buy button. Both lists use the same image type, which carries a
 * name, an image value, and its height and width, all as strings. Accessors store and return
 * fields as given, so an unset list stays null rather than empty.
 */
package cc.elnoria.app.logic.json;

import java.util.List;

import cc.elnoria.app.util.base.BaseHelper;

public class VipBenefitsResponse extends BaseHelper {


    private List<VipImageResponse> vip_banner;

    private List<VipImageResponse> vip_benefits;

    private BuyButtonBean buy_button;

    public List<VipImageResponse> getVip_banner() {
        return vip_banner;
    }

    public void setVip_banner(List<VipImageResponse> vip_banner) {
        this.vip_banner = vip_banner;
    }

    public List<VipImageResponse> getVip_benefits() {
        return vip_benefits;
    }

    public void setVip_benefits(List<VipImageResponse> vip_benefits) {
        this.vip_benefits = vip_benefits;
    }

    public BuyButtonBean getBuy_button() {
        return buy_button;
    }

    public void setBuy_button(BuyButtonBean buy_button) {
        this.buy_button = buy_button;
    }

    /**
     * Static nested, so it can be created on its own without a VipBenefitsResponse instance.
     */
    public static class BuyButtonBean extends BaseHelper {

        private String flag_icon;
        private String title;
        private String subtitle_start;
        private String subtitle_end;

        public String getFlag_icon() {
            return flag_icon;
        }

        public void setFlag_icon(String flag_icon) {
            this.flag_icon = flag_icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle_start() {
            return subtitle_start;
        }

        public void setSubtitle_start(String subtitle_start) {
            this.subtitle_start = subtitle_start;
        }

        public String getSubtitle_end() {
            return subtitle_end;
        }

        public void setSubtitle_end(String subtitle_end) {
            this.subtitle_end = subtitle_end;
        }
    }

    /**
     * Not static: as an inner class, each instance needs an enclosing VipBenefitsResponse, so code
     * outside this class has to create one with outer.new VipImageResponse().
     */
    public class VipImageResponse extends BaseHelper {
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        private String name;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        /**
         * Height and width are kept as strings, so code that sizes a view from them has to parse
         * them and handle null or non-numeric text itself.
         */
        public String getImage_height() {
            return image_height;
        }

        public void setImage_height(String image_height) {
            this.image_height = image_height;
        }

        public String getImage_width() {
            return image_width;
        }

        public void setImage_width(String image_width) {
            this.image_width = image_width;
        }

        private String image;

        private String image_height;

        private String image_width;
    }

}
