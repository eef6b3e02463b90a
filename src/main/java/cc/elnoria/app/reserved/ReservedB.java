/*
 * Declares an empty public class with no members of its own.
 */
package cc.elnoria.app.reserved;

public class ReservedB {
}
