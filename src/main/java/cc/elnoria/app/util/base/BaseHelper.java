/*
 * Empty abstract class; it declares no fields or methods.
 */
package cc.elnoria.app.util.base;

public abstract class BaseHelper {

}
