package cc.elnoria.app.util.image;

/**
 * The older name of the Fresco image loader; ImageLoader2 holds the methods, so both names load
 * images the same way.
 */
public class ImageLoader extends ImageLoader2 {
}
