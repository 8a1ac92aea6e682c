package app.cache;

import java.util.List;
import java.util.Objects;

import com.airbnb.lottie.model.layer.Layer;

/**
 * <p>Key made of a kind character, a tag and a name, which also carries a list of layers and a scale.</p>
 *
 * <p>Only the kind, the tag and the name take part in {@link #equals(Object)} and {@link #hashCode()}.</p>
 */
public class CacheKey {
    private final List<Layer> layers;
    private final char kind;
    private final double scale;
    private final String name;
    private final String tag;

    /**
     * <p>Creates a new cache key with the specified parameters</p>
     *
     * @param layers The list of layers
     * @param kind The kind character
     * @param size Not stored
     * @param scale The scale factor returned by {@link #getScale()}
     * @param name Name identifier
     * @param tag Tag identifier
     */
    public CacheKey(List<Layer> layers, char kind, double size, double scale, String name, String tag) {
        // The list is stored as given, not copied, so later changes to the caller's list show
        // through getLayers().
        this.layers = layers;
        this.kind = kind;
        this.scale = scale;
        this.name = name;
        this.tag = tag;
    }

    /**
     * <p>Combines the kind, the tag and the name into one hash code</p>
     *
     * @param kind The kind character to include in the hash
     * @param tag The tag string to include in the hash
     * @param name The name string to include in the hash
     * @return The computed hash code for the given parameters
     */
    public static int combineHash(char kind, String tag, String name) {
        // Starting from 0 gives the usual 31-based combination. For kind 'a' (97) the result is
        // (97*31 + tag.hashCode())*31 + name.hashCode(), and int overflow wraps silently.
        int hash = 0;
        int withKind = kind + (hash * 31);
        // A null tag or name throws NullPointerException here, so a key used for hashing needs
        // both.
        int withTag = (withKind * 31) + tag.hashCode();
        return (withTag * 31) + name.hashCode();
    }

    /**
     * <p>Gets the list of layers</p>
     *
     * @return The list of layers
     */
    public List<Layer> getLayers() {
        return this.layers;
    }

    /**
     * <p>Gets the scale factor</p>
     *
     * @return The scale factor
     */
    public double getScale() {
        return this.scale;
    }

    /**
     * <p>Two keys are equal when their kind, tag and name match</p>
     *
     * @param o The object to compare with
     * @return Whether it is a key with the same kind, tag and name
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheKey)) {
            return false;
        }
        CacheKey other = (CacheKey) o;
        return this.kind == other.kind && Objects.equals(this.tag, other.tag) && Objects.equals(this.name, other.name);
    }

    /**
     * <p>Generates a hash code for this cache key based on kind, tag, and name</p>
     *
     * @return The hash code for this cache key
     */
    @Override
    public int hashCode() {
        return combineHash(this.kind, this.tag, this.name);
    }
}
