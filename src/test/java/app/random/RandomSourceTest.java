package app.random;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Random;

public class RandomSourceTest {

    @Test
    public void sharedSourceKeepsOneRandomPerThread() throws Exception {
        assertTrue(RandomSource.getInstance() instanceof PerThreadRandomSource);
        RandomSource.companion.nextInt();
        PerThreadRandomSource source = (PerThreadRandomSource) RandomSource.getInstance();
        Random mine = source.getRandom();
        assertSame(mine, source.getRandom());
        Random[] other = new Random[1];
        Thread thread = new Thread(() -> other[0] = source.getRandom());
        thread.start();
        thread.join();
        assertNotSame(mine, other[0]);
    }
}
