package cc.elnoria.app.resource;

/**
 * The same styleable arrays as cc.elnoria.app.res.AppStyleables, under the package some views
 * import.
 */
public class AppStyleables extends cc.elnoria.app.res.AppStyleables {
}
