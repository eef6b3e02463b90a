package cc.elnoria.app.util.other;

/**
 * Null-safe comparison and boxing of primitive arrays, for ArraySearch and ListUtils.
 */
public class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * Two nulls are equal; a null never equals a non-null.
     */
    public static boolean equalsSafe(Object actual, Object expected) {
        return actual == null ? expected == null : actual.equals(expected);
    }

    public static Long[] boxLongs(long[] source) {
        Long[] destination = new Long[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }

    public static Integer[] boxInts(int[] source) {
        Integer[] destination = new Integer[source.length];
        for (int i = 0; i < source.length; i++) {
            destination[i] = source[i];
        }
        return destination;
    }
}
