/*
 * Declares no members; it only inherits what BaseHelper provides.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class LikedResponse extends BaseHelper {
}
