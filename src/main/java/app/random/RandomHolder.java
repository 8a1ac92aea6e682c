package app.random;

import java.util.Random;

/**
 * Keeps one Random per thread, created on first use.
 */
public class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
