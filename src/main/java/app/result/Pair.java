/*
 * Immutable two-value holder with getters, componentN accessors for destructuring, and value-based
 * equality, hashing and text form.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair<A, B> implements Serializable {
    private final A first;

    private final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public final A getFirst() {
        return this.first;
    }

    public final B getSecond() {
        return this.second;
    }

    public final A component1() {
        return this.first;
    }

    public final B component2() {
        return this.second;
    }

    /**
     * Two pairs are equal when both fields match under Intrinsics.areEqual. Type arguments play no
     * part, since generics are erased at runtime.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Pair))
            return false; 
        Pair pair = (Pair)other;
        // Intrinsics.areEqual is null-safe, so two null fields match.
        if (!Intrinsics.areEqual(this.first, pair.first))
            return false; 
        if (!Intrinsics.areEqual(this.second, pair.second))
            return false; 
        return true;
    }

    public int hashCode() {
        int i, j;
        A a = this.first;
        if (a != null) {
            i = a.hashCode();
        } else {
            i = 0;
        } 
        // Null fields hash as 0. For example, hashes 2 and 3 give 2 * 31 + 3 = 65, and int
        // overflow wraps.
        i *= 31;
        B b = this.second;
        if (b != null) {
            j = b.hashCode();
        } else {
            j = 0;
        } 
        return i + j;
    }

    public String toString() {
        // For example, a pair of 1 and "b" prints as (1, b).
        return "(" + this.first + ", " + this.second + ")";
    }
}
