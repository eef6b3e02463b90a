/*
 * Declares an empty class with a public no-argument constructor and no state.
 */
package com.j.events.stub;

public final class StubMarker {
    public StubMarker() {
    }
}
