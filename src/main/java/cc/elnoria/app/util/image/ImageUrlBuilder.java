package cc.elnoria.app.util.image;

import cc.elnoria.app.util.other.StringUtils;

/**
 * Builds the URL of a resized copy of an uploaded image, using the upload store's image
 * processing query: "imageView2/2/w/W/h/H" scales the image to fit within W x H pixels. A
 * non-http URL, or one without any size set, comes back unchanged.
 */
public class ImageUrlBuilder {

    private final String url;
    private int width;
    private int height;

    public ImageUrlBuilder(String url) {
        this.url = url;
    }

    /**
     * Both sides at most size pixels.
     */
    public ImageUrlBuilder size(int size) {
        this.width = size;
        this.height = size;
        return this;
    }

    public ImageUrlBuilder width(int width) {
        this.width = width;
        return this;
    }

    public ImageUrlBuilder height(int height) {
        this.height = height;
        return this;
    }

    public String build() {
        if (!StringUtils.isHttpUrl(url) || (width <= 0 && height <= 0)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.contains("?") ? '&' : '?').append("imageView2/2");
        if (width > 0) {
            builder.append("/w/").append(width);
        }
        if (height > 0) {
            builder.append("/h/").append(height);
        }
        return builder.toString();
    }
}
