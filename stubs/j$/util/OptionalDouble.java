// Stand-in for the desugar runtime's j$.util.OptionalDouble (not the real one).
package j$.util;

/**
 * Unlike the library, it lacks getAsDouble and equals.
 */
public final class OptionalDouble {
    private final boolean present;
    private final double value;

    private OptionalDouble(boolean present, double value) {
        this.present = present;
        this.value = value;
    }

    public static OptionalDouble empty() {
        return new OptionalDouble(false, 0);
    }

    public static OptionalDouble of(double value) {
        return new OptionalDouble(true, value);
    }

    public boolean isPresent() {
        return present;
    }
}
