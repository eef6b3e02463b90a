package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

/**
 * One entry of a complex's configuration (ComplexConfigResponseJE.faqs, convention). No screen
 * reads its contents, so it maps no keys.
 */
public class ConfigResponseJE extends BaseHelper {
}
