/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralnebex.redpacketsdk;

public final class SdkHelper {
}
