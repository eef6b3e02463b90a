/*
 * Empty class with no fields or methods, so it holds no data.
 */
package cc.elnoria.app.logic.json;

public class BaseResponse {
}
