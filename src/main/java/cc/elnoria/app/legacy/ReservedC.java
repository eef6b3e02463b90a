/*
 * Declares an empty public class with no members of its own.
 */
package cc.elnoria.app.legacy;

public class ReservedC {
}
