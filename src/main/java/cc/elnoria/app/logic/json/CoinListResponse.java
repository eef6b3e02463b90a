package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One record of a user's coins (GET user/{user_id}/ucoin). No screen shows the records yet, so it
 * maps no keys.
 */
public class CoinListResponse extends BaseHelper {
}
