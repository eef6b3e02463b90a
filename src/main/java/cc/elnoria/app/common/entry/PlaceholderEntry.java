/*
 * Declares no fields or methods, so its instances carry no data.
 */
package cc.elnoria.app.common.entry;

public class PlaceholderEntry {
}
