// Stand-in for the desugar runtime's j$.util.OptionalLong (not the real one).
package j$.util;

/**
 * Unlike the library, it lacks getAsLong and equals.
 */
public final class OptionalLong {
    private final boolean present;
    private final long value;

    private OptionalLong(boolean present, long value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalLong empty() {
        return new OptionalLong(false, 0);
    }

    public static OptionalLong of(long value) {
        return new OptionalLong(true, value);
    }

    public boolean isPresent() {
        return present;
    }
}
