/*
 * Declares an empty interface with no methods or constants.
 */
package cc.elnoria.app.widget.webview;

public interface AlphaViewHelper {

}
