/*
 * Represents an outcome as a plain Object: a success is the value itself, and a failure is a
 * Failure wrapping the Throwable. The static helpers tell the two apart by checking for Failure.
 */
package app.result;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class Result<T> implements Serializable {
    public static final Companion Companion = new Companion(null);

    /**
     * Returns the value unchanged, since a success needs no wrapper.
     */
    public static <T> Object box(Object value) {
        return value;
    }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            // Equality and hash follow the wrapped exception.
            return (other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure)other).exception));
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ")";
        }
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The no-argument constructor is private, so this marker overload is the only way to build
         * one; it is used for the single static instance.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final boolean isSuccess(Object result) {
        // Any value that is not a Failure, null included, counts as a success.
        return !(result instanceof Failure);
    }

    public static final boolean isFailure(Object result) {
        return result instanceof Failure;
    }

    public static final Throwable exceptionOrNull(Object result) {
        return (result instanceof Failure) ? ((Failure)result).exception : null;
    }
}
