package math;

public class MathUtils {

    /**
     * The value at fraction t of the way from start to end.
     */
    public static float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }
}
