package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * Red-packet advert shown on the main screen when show is true. mime tells how url is shown:
 * image/png, image/gif, or application/json (a Lottie animation); web_url opens on a tap.
 */
public class RedPacketResponse extends BaseHelper {

    private boolean show;
    private String mime;
    private String url;
    private String web_url;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }
}
