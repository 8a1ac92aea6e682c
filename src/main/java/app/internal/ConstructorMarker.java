package app.internal;

/**
 * Marker type for the extra parameter of constructors that are only called with null.
 */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
