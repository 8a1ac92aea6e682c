/*
 * Holds one static PerThreadRandomSource and exposes it through getInstance. The nested Default
 * class, kept in companion, answers nextInt by forwarding to that instance, so both draw from the
 * same source.
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomSource {
    public static final Default companion = new Default(null);
    private static final RandomSource instance = new PerThreadRandomSource();

    public static final RandomSource getInstance() {
        return instance;
    }

    public abstract int nextInt();

    // delegates every call to the shared instance
    public static final class Default extends RandomSource implements Serializable {
        private Default() {}

        /**
         * The marker argument is ignored; it only selects this public constructor.
         */
        public Default(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public int nextInt() {
            return RandomSource.getInstance().nextInt();
        }

    }
}
