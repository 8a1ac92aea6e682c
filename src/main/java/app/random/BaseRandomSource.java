package app.random;

import java.util.Random;

/**
 * Random source that draws from the java.util.Random given by getRandom().
 */
public abstract class BaseRandomSource extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }
}
